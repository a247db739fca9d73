/*
 * Turns resource names into ids at run time through Resources.getIdentifier, looking in the app's
 * own package. Every public method calls one private lookup; they differ only in the resource type
 * they pass.
 */
package com.zalnorex.beesdk.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package, so the SDK needs no R class of its own.
 */
public class ResourceUtils {

    private static int find(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so a missing name
        // gives the caller 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * getResId, getResourceId, getStringId and getStringRes are the same lookup in the string
     * type.
     */
    public static int getResId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getResourceId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getStringId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getStringRes(Context context, String name) {
        return find(context, name, "string");
    }

    /**
     * Both layout getters are the same lookup, and so are both id getters below.
     */
    public static int getLayoutRes(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getIdRes(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }
}
