/*
 * Builds its whole view in code: a white horizontal row with an indeterminate progress bar, next
 * to a column holding the title and message, on a transparent window. The builder collects the
 * texts, turning null into empty, and create() passes them to the private constructor, which is
 * the only way to make one. show and dismiss are guarded, so a call after the activity ends or
 * after the dialog has closed does nothing.
 */
package com.zalnorex.beesdk.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: a spinning progress indicator beside a title and a message. A tap outside
 * does not close it; the code that showed it dismisses it when the work is done.
 */
public class LoadingDialog extends Dialog {
    private final Activity activity;

    private LoadingDialog(Activity activity, String title, String message) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        // The same 20 dp serves as the padding on every side and as the gap between the bar and
        // the texts.
        int padding = dp(20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        root.addView(texts, textParams);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(titleView);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(messageView);

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the white root visible, without the
            // dialog's default frame behind it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density, rounded: at density 2.75, dp(20) gives 55
        // px and dp(40) gives 110 px.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the dialog unless its activity is already going away.
     */
    @Override
    public void show() {
        // Adding a window for a finishing or destroyed activity can fail with a bad token error,
        // so the call returns quietly instead.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.show();
    }

    /**
     * Closes the dialog; does nothing when it is not showing.
     */
    @Override
    public void dismiss() {
        // Lets callers dismiss without checking first, for example twice, or before the dialog was
        // ever shown.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Collects the texts, then builds the dialog on the given activity.
     */
    public static class LoadingDialogBuilder {
        private final Activity activity;
        private String title = "";
        private String message = "";

        public LoadingDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public LoadingDialogBuilder setTitleAndMessage(String title, String message) {
            this.title = title == null ? "" : title;
            this.message = message == null ? "" : message;
            return this;
        }

        public LoadingDialog create() {
            return new LoadingDialog(activity, title, message);
        }
    }
}
