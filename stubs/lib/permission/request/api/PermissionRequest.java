// Stand-in for the runtime-permission library's PermissionRequest: asks the activity for missing permissions and reports their state.
package lib.permission.request.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionRequest {
    /** Request code passed to Activity.requestPermissions. */
    public static final int REQUEST_CODE = 0x5051;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /**
     * Asks the activity for the permissions not granted yet, then tells the callback the current
     * state read through checkSelfPermission: hasPermission for the granted ones (if any),
     * noPermission for the denied ones (if any).
     */
    public void request(PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean quick = true;
            for (String permission : denied) {
                quick &= !activity.shouldShowRequestPermissionRationale(permission);
            }
            callback.noPermission(denied, quick);
        }
    }
}
