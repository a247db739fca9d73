// Stand-in for the Facebook SDK's FacebookSdk: keeps the SDK settings and whether sdkInitialize has run.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** Version string of this stand-in. */
    private static final String SDK_VERSION = "1.0-stand-in";

    private static Context applicationContext;
    private static String applicationId;
    private static String clientToken;
    private static boolean autoInitEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static boolean advertiserIdCollectionEnabled;

    private FacebookSdk() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Only keeps the application context; the real SDK also reads settings such as the app id from
     * manifest metadata here.
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }
}
