// Stand-in for the Pangle SDK's PAGSdk: initialises with an app id and remembers whether that succeeded.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class PAGSdk {
    private static final String TAG = "PAGSdk";
    /** SDK error code for a missing app id. */
    private static final int ERROR_APP_ID_EMPTY = 4000;
    private static boolean initSuccess = false;

    private PAGSdk() {
    }

    /** Succeeds unless the config has no app id; the callback runs on the main thread. */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.appId == null || config.appId.isEmpty()) {
                callback.fail(ERROR_APP_ID_EMPTY, "app id is empty");
                return;
            }
            initSuccess = true;
            if (config.debugLog) {
                Log.d(TAG, "init success, appId=" + config.appId);
            }
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
