// Stand-in for the Pangle SDK's PAGRewardedRequest: a rewarded ad request with no extra settings.
package com.bytedance.sdk.openadsdk.api.reward;

public final class PAGRewardedRequest {
}
