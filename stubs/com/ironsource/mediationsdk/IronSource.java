// Stand-in for ironSource LevelPlay's IronSource: initialises, keeps one rewarded video loaded in the background and plays it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.Arrays;

public final class IronSource {
    private static final String TAG = "IronSource";
    /** SDK error code for showing with no ad available. */
    private static final int ERROR_NO_ADS_TO_SHOW = 509;

    private static LevelPlayRewardedVideoListener rewardedListener;
    private static String userId;
    private static boolean rewardedVideoAvailable = false;

    public enum AD_UNIT { REWARDED_VIDEO }

    private IronSource() {
    }

    /**
     * The advertising id comes from Google Play services, which the stand-in device does not
     * have, so it is always empty (the caller then falls back to its own device id).
     */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Initialises for the given ad units (nothing happens without an app key); with
     * REWARDED_VIDEO it then loads a rewarded video in the background.
     */
    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init failed: missing app key");
            return;
        }
        Log.i(TAG, "init appKey=" + appKey + " userId=" + userId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /**
     * Plays the available video (opened, rewarded, closed), which uses it up; the SDK then loads
     * the next one by itself. With no video available the show fails.
     */
    public static void showRewardedVideo() {
        final boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewardedListener == null) {
                return;
            }
            AdInfo adInfo = new AdInfo();
            if (!available) {
                rewardedListener.onAdShowFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW, "Show Fail - No ads to show"), adInfo);
                return;
            }
            rewardedListener.onAdOpened(adInfo);
            rewardedListener.onAdRewarded(new Placement(), adInfo);
            rewardedListener.onAdClosed(adInfo);
            rewardedListener.onAdUnavailable();
            loadRewardedVideo();
        });
    }

    private static void loadRewardedVideo() {
        new Handler(Looper.getMainLooper()).post(() -> {
            rewardedVideoAvailable = true;
            if (rewardedListener != null) {
                rewardedListener.onAdAvailable(new AdInfo());
            }
        });
    }
}
