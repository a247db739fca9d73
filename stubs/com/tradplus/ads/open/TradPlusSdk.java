// Stand-in for the TradPlus SDK's TradPlusSdk: initialises with an app id and tells the privacy region from the device locale.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tradplus.ads.base.common.TPPrivacyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class TradPlusSdk {
    private static final String TAG = "TradPlusSdk";
    /** Countries under the EU's privacy rules: the EU, the other EEA members and the UK. */
    private static final Set<String> EUROPE = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    private static TradPlusInitListener initListener;

    private TradPlusSdk() {
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    /** Initialises (nothing happens without an app id) and tells the init listener on the main thread. */
    public static void initSdk(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            Log.e(TAG, "init failed: missing app id");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initListener != null) {
                initListener.onInitSuccess();
            }
        });
    }

    /**
     * Answers from the country of the device's locale: isEurope for the countries above, isChina
     * for CN, isCalifornia false (a locale does not tell a US state). No country fails.
     */
    public static void checkCurrentArea(Context context, TPPrivacyManager.OnPrivacyRegionListener listener) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        final String country = locale == null ? "" : locale.getCountry().toUpperCase(Locale.ROOT);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (country.isEmpty()) {
                listener.onFailed();
            } else {
                listener.onSuccess(EUROPE.contains(country), "CN".equals(country), false);
            }
        });
    }

    public interface TradPlusInitListener {
        void onInitSuccess();
    }
}
