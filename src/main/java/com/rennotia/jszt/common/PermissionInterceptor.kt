package com.rennotia.jszt.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.rennotia.jszt.R

/**
 * Tells the user about refused permissions in one place; when they may no longer be asked for,
 * opens the app's settings page so they can be granted there.
 */
class PermissionInterceptor : IPermissionInterceptor {

    override fun deniedPermissions(
        activity: Activity,
        callback: OnPermissionCallback?,
        permissions: MutableList<String>,
        never: Boolean
    ) {
        callback?.onDenied(permissions, never)
        Toast.makeText(activity, R.string.partial_permissions_success_prompt, Toast.LENGTH_SHORT).show()
        if (never) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        }
    }
}
