// Stand-in for the AppsFlyer SDK's AppsFlyerLib: logs, under the tag "AppsFlyer", everything the app sends to attribution.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Only logs each call, where the AppsFlyer SDK sends launches and events to its servers; init
 * ignores the conversion listener.
 */
public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        Log.i(TAG, "init devKey=" + devKey + " package=" + context.getPackageName());
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start devKey=" + devKey + " package=" + context.getPackageName()
                + " customerUserId=" + customerUserId);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "customerUserId=" + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, "event " + eventName + " values=" + values + " customerUserId=" + customerUserId);
    }
}
