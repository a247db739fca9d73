// Stand-in for the Pangle SDK's PAGRewardedAdLoadListener: receives the outcome of PAGRewardedAd.loadAd.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onAdLoaded(PAGRewardedAd ad);

    void onError(int code, String message);
}
