/*
 * Keeps one shared list of activities, added one at a time, and finishes them all together in
 * closeAll. The list is then emptied, so each call closes every screen added since the previous
 * call.
 */
package com.zalnorex.beesdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the SDK's login screens so that they all close once a login succeeded.
 */
public class BeeCloseActivityUtils {
    private static BeeCloseActivityUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    public static BeeCloseActivityUtils getInstance() {
        if (instance == null) {
            instance = new BeeCloseActivityUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void closeAll() {
        for (Activity activity : activities) {
            // Skips screens that are already finishing, so finish is not called a second time on
            // them.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptying the list drops references to the closed screens, so the next closeAll starts
        // with only newly added ones.
        activities.clear();
    }
}
