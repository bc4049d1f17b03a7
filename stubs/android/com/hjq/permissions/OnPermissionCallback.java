// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (result of a request).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The granted part of the request; all is true when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** The denied part of the request; never is true when one of them may no longer be asked for. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
