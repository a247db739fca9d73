package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * Starts AppsFlyer with the app's dev key and sends it the SDK's events and the customer user id.
 */
public class BeeAppsFlyerInitializer {

    public static void init(Activity activity, String afDevKey) {
        AppsFlyerLib.getInstance().init(afDevKey, null, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity.getApplicationContext());
    }

    public static void setCustomerUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    /**
     * values may be null for an event without values.
     */
    public static void trackEvent(Activity activity, String eventName, Map<String, Object> values) {
        AppsFlyerLib.getInstance().logEvent(activity, eventName, values);
    }
}
