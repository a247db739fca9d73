// Stand-in for the runtime-permission library's PermissionCallback: tells which permissions are granted and which denied.
package lib.permission.request.api;

import java.util.List;

public interface PermissionCallback {
    /** Called with the granted permissions; isAll is true when every requested one is granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * Called with the denied permissions; quick is true when the system would show no rationale
     * for any of them (never asked yet, or denied for good).
     */
    void noPermission(List<String> denied, boolean quick);
}
