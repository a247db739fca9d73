/*
 * Builds an AlertDialog once, in the constructor, from a Builder whose activity and button texts
 * are required and whose title, content and listener are optional. Each button tap is routed to
 * the listener's confirm or cancel.
 */
package com.melvetro.unisdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The uni layer's two-button prompt, made through its Builder. Confirm and cancel go to the
 * listener; the prompt cannot be dismissed any other way.
 */
public class CommonDialog {
    private final Activity activity;
    private final AlertDialog dialog;

    /**
     * The button handlers read builder.listener when tapped, so a listener set on the builder
     * after create still takes effect, while title and content are fixed at create.
     */
    private CommonDialog(final Builder builder) {
        this.activity = builder.activity;
        dialog = new AlertDialog.Builder(builder.activity)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setPositiveButton(builder.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // With no listener a tap only closes the dialog, which AlertDialog does by
                        // itself after any button.
                        if (builder.listener != null) {
                            builder.listener.confirm();
                        }
                    }
                })
                .setNegativeButton(builder.cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (builder.listener != null) {
                            builder.listener.cancel();
                        }
                    }
                })
                .create();
        // Both calls are needed: the first blocks taps outside the dialog, the second the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Shows the prompt unless its activity is already going away.
     */
    public void show() {
        // Checked because showing a window for a finishing or destroyed activity throws a
        // BadTokenException.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final String confirmText;
        private final String cancelText;
        /**
         * Default to empty so an unset title or content shows nothing rather than null.
         */
        private String title = "";
        private String content = "";
        private OnCommonDialogClickListener listener;

        public Builder(Activity activity, String confirmText, String cancelText) {
            this.activity = activity;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOnCommonDialogClick(OnCommonDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonDialog create() {
            return new CommonDialog(this);
        }
    }

    public interface OnCommonDialogClickListener {
        void confirm();

        void cancel();
    }
}
