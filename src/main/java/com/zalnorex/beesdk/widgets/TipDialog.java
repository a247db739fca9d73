package com.zalnorex.beesdk.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalnorex.beesdk.utils.ResourceUtils;

/**
 * A two-button prompt: the positive button calls confirm(), the negative one cancel(). It cannot
 * be dismissed by a tap outside or by the back key, so one of the two always runs.
 */
public class TipDialog {
    private final Activity activity;
    private final AlertDialog dialog;

    public TipDialog(Activity activity, String title, String content, final OnTipDialogClickListener listener,
                     String confirmText, String cancelText) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.confirm();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Uses the tip_confirm and tip_cancel strings for the two buttons.
     */
    public TipDialog(Activity activity, String title, String content, OnTipDialogClickListener listener) {
        this(activity, title, content, listener,
                activity.getString(ResourceUtils.getStringId(activity, "tip_confirm")),
                activity.getString(ResourceUtils.getStringId(activity, "tip_cancel")));
    }

    /**
     * Shows the prompt unless its activity is already going away.
     */
    public void show() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    public interface OnTipDialogClickListener {
        void confirm();

        void cancel();
    }
}
