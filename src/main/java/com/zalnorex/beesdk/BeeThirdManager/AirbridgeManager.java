/*
 * Wraps Airbridge behind a static initialized flag. init configures the SDK from an app id and
 * token on the activity's Application. Every later tracking or user-id call is forwarded to
 * Airbridge, while calls made before init log an error and are dropped rather than queued.
 */
package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeConfig;
import co.ab180.airbridge.event.Event;
import co.ab180.airbridge.event.StandardEventCategory;

import com.zalnorex.beesdk.utils.BeeSdkLog;

public class AirbridgeManager {

    /**
     * Set only by init and never reset, so one init enables every later call for the life of the
     * process.
     */
    private static boolean initialized = false;

    public static void init(Activity activity,String appID, String appToken){
        BeeSdkLog.d("BeeAirBridge",appID);
        AirbridgeConfig config = new AirbridgeConfig.Builder(appID, appToken).build();
        // The Application is handed to Airbridge rather than the Activity, so the setup is not
        // tied to this one screen.
        Airbridge.init(activity.getApplication(), config);
        initialized = true;
    }
    public static void trackInAppEvent(String event){
        if (!initialized){
            BeeSdkLog.e("BeeAirBridge", "trackInAppEvent string: isInit false");
            return;
        }
        Airbridge.trackEvent(event);
    }

    public static void setCustomerUserId(String userId) {
        if (!initialized){
            BeeSdkLog.e("BeeAirBridge", "setCustomerUserId: isInit false");
            return;
        }
        BeeSdkLog.d("BeeAirBridge", "setCustomerUserId:" + userId);
        Airbridge.getCurrentUser().setId(userId);
    }

    public static void trackEvent(Event event) {
        if (!initialized){
            BeeSdkLog.e("BeeAirBridge", "trackInAppEvent event: isInit false");
            return;
        }
        Airbridge.trackEvent(event);
    }

    public static void trackStandardEvent(StandardEventCategory standardEventCategory){
        if (!initialized){
            BeeSdkLog.e("BeeAirBridge", "trackInAppEvent StandardEvent: isInit false");
            return;
        }
        Airbridge.trackEvent(standardEventCategory);
    }

}
