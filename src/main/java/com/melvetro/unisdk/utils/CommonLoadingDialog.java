package com.melvetro.unisdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A bare waiting spinner for the uni layer's requests. One exists per activity: asking with
 * another activity replaces it (closing the old one first).
 */
public class CommonLoadingDialog {
    private static CommonLoadingDialog instance;

    private final Activity activity;
    private final Dialog dialog;

    private CommonLoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        dialog.setContentView(progressBar);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static synchronized CommonLoadingDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            if (instance != null) {
                instance.dismiss();
            }
            instance = new CommonLoadingDialog(activity);
        }
        return instance;
    }

    /**
     * Shows the spinner unless it already shows or its activity is going away.
     */
    public void show() {
        if (dialog.isShowing() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    /**
     * Closes the spinner; does nothing when it is not showing.
     */
    public void dismiss() {
        if (!dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already detached together with its activity
            UniSdkLog.e("CommonLoadingDialog", "dismiss: " + e.getMessage());
        }
    }
}
