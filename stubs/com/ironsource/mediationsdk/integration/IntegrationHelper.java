// Stand-in for ironSource's IntegrationHelper: checks the app's integration and writes the result to the log.
package com.ironsource.mediationsdk.integration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public final class IntegrationHelper {
    private static final String TAG = "IntegrationHelper";

    private IntegrationHelper() {
    }

    /** Checks that the app may use the network, which every ad load needs. */
    public static void validateIntegration(Activity activity) {
        boolean internet = activity.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        Log.i(TAG, "INTERNET permission - " + (internet ? "VERIFIED" : "MISSING"));
    }
}
