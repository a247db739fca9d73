// Stand-in for AppLovin MAX's MaxAd: one ad served for an ad unit.
package com.applovin.mediation;

public final class MaxAd {
}
