// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration: the configuration handed over when the SDK is initialised.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
