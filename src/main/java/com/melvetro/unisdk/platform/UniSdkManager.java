/*
 * Singleton that registers a single receiver on the application context and, for each matching
 * broadcast, passes its requestCode and message extras to whatever listener is set at that moment.
 * The listener can therefore be set or replaced after init; broadcasts received while it is null
 * are ignored.
 */
package com.melvetro.unisdk.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvetro.unisdk.listener.UniBeeBroadcastListener;

/**
 * Holds the uni user id and delivers the app's broadcasts (action BROADCAST_ACTION under the
 * app's package, extras requestCode and message) to the channel's listener.
 */
public class UniSdkManager {
    public static final String BROADCAST_ACTION = ".UNI_BEE_BROADCAST";
    private static UniSdkManager instance;
    private String uniUid = "";
    private UniBeeBroadcastListener beeBroadcastListener;
    private BroadcastReceiver receiver;

    public static UniSdkManager getInstance() {
        if (instance == null) {
            instance = new UniSdkManager();
        }
        return instance;
    }

    /**
     * Registers the receiver once for the whole app.
     */
    public void init(Context context) {
        // A second init returns here, so the receiver is never registered twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (beeBroadcastListener != null) {
                    // An extra that the broadcast lacks arrives as null.
                    beeBroadcastListener.onReceive(intent.getStringExtra("requestCode"),
                            intent.getStringExtra("message"));
                }
            }
        };
        // Registered on the application context so it stays valid after the passed activity is
        // destroyed; for package com.pelroren.wpjz.gp the action is
        // com.pelroren.wpjz.gp.UNI_BEE_BROADCAST.
        Context app = context.getApplicationContext();
        app.registerReceiver(receiver, new IntentFilter(app.getPackageName() + BROADCAST_ACTION),
                Context.RECEIVER_EXPORTED);
    }

    public void setUniUid(String uid) {
        uniUid = uid;
    }

    public void setUniBeeBroadcast(UniBeeBroadcastListener listener) {
        beeBroadcastListener = listener;
    }
}
