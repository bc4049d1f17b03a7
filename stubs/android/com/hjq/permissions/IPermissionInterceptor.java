// Stand-in for XXPermissions' com.hjq.permissions.IPermissionInterceptor: the steps of a request an app
// may take over; the defaults ask Android and pass the answer on to the callback.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {

    default void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions) {
        PermissionFragment.launch(activity, permissions, this, callback);
    }

    default void grantedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions,
                                    boolean all) {
        if (callback != null) {
            callback.onGranted(permissions, all);
        }
    }

    default void deniedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions,
                                   boolean never) {
        if (callback != null) {
            callback.onDenied(permissions, never);
        }
    }
}
