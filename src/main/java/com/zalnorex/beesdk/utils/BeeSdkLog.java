/*
 * Forwards each message to android.util.Log with the same tag and level, but only while the static
 * openLog flag is true. The flag starts true, and setOpenLog changes it for all later calls.
 */
package com.zalnorex.beesdk.utils;

import android.util.Log;

/**
 * The Bee SDK's log; silent while setOpenLog(false).
 */
public class BeeSdkLog {
    /**
     * Static, so a single switch applies to every caller in the process.
     */
    private static boolean openLog = true;

    public static void setOpenLog(boolean open) {
        openLog = open;
    }

    public static void d(String tag, String msg) {
        if (openLog) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (openLog) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (openLog) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (openLog) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (openLog) Log.e(tag, msg, throwable);
    }
}
