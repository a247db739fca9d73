// Stand-in for the TradPlus SDK's TPReward: a rewarded placement that loads an ad and plays it once.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public final class TPReward {
    /** Name of the ad source that fills the stand-in's ads. */
    private static final String AD_SOURCE = "stand-in";
    /** SDK error codes: missing placement id, show without a loaded ad. */
    private static final int ERROR_PLACEMENT_EMPTY = 1;
    private static final int ERROR_NOT_READY = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardAdListener listener;
    private TPAdInfo loaded;

    public TPReward(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad on the main thread; an empty placement id fails the load. */
    public void loadAd() {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onAdFailed(new TPAdError(ERROR_PLACEMENT_EMPTY, "placement id is empty"));
                return;
            }
            loaded = new TPAdInfo(AD_SOURCE);
            listener.onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /**
     * Plays the loaded ad and uses it up: impression, video start, video end, reward, closed.
     * Without a loaded ad it reports a video error. Nothing plays once the ad was destroyed.
     */
    public void showAd(Activity activity, String sceneId) {
        final TPAdInfo ad = loaded;
        loaded = null;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdVideoError(new TPAdInfo(AD_SOURCE), new TPAdError(ERROR_NOT_READY, "ad is not ready"));
                return;
            }
            listener.onAdImpression(ad);
            listener.onAdVideoStart(ad);
            listener.onAdVideoEnd(ad);
            listener.onAdReward(ad);
            listener.onAdClosed(ad);
        });
    }

    /** Drops the loaded ad. */
    public void clearCacheAd() {
        loaded = null;
    }

    /** Drops the loaded ad and the listener, so no pending load or show reaches the app. */
    public void onDestroy() {
        loaded = null;
        listener = null;
    }
}
