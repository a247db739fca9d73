package com.melvetro.unisdk.utils;

import android.util.Log;

/**
 * The uni layer's log, written under the caller's tag.
 */
public class UniSdkLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
