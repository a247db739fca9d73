// Stand-in for the Pangle SDK's PAGRewardedAd: loads a rewarded ad for a slot once the SDK is initialised, and plays it once.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGRewardedAd {
    private static final String TAG = "PAGRewardedAd";
    /** SDK error codes: SDK not initialised, missing slot id. */
    private static final int ERROR_NOT_INITIALISED = 10000;
    private static final int ERROR_SLOT_ID_EMPTY = 40006;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PAGRewardedAdInteractionListener interactionListener;
    private boolean shown = false;

    private PAGRewardedAd() {
    }

    /** Delivers a loaded ad on the main thread; fails before init success or without a slot id. */
    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                listener.onError(ERROR_NOT_INITIALISED, "sdk is not initialised");
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(ERROR_SLOT_ID_EMPTY, "slot id is empty");
            } else {
                listener.onAdLoaded(new PAGRewardedAd());
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        interactionListener = listener;
    }

    /** Plays the ad (showed, reward, dismissed); an ad plays only once, a second show is ignored. */
    public void show(Activity activity) {
        if (shown) {
            Log.w(TAG, "ad already shown, load a new one");
            return;
        }
        shown = true;
        main.post(() -> {
            if (interactionListener == null) {
                return;
            }
            interactionListener.onAdShowed();
            interactionListener.onUserEarnedReward(new PAGRewardItem());
            interactionListener.onAdDismissed();
        });
    }
}
