package com.zalnorex.beesdk.floatbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Puts views over an activity's content (the android.R.id.content frame) and takes them away.
 */
public class FloatViewManager {
    private static FloatViewManager instance;

    private FloatViewManager() {
    }

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * Adds the view on top of the activity's content, first taking it from any other parent.
     * A view that already sits in that content is only brought to the front.
     */
    public void addView(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (view.getParent() == content) {
            view.bringToFront();
            return;
        }
        removeView(view);
        content.addView(view);
    }

    /**
     * Removes the view from wherever it is attached; a null or detached view is ignored.
     */
    public void removeView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
