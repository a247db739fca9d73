package e.c.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Permission checks on an activity.
 */
public final class e_2 {

    /** Whether the permission is granted. */
    public static boolean b(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app should show the rationale for the permission. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
