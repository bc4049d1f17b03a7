/*
 * Requests runtime permissions without a result callback declared in the activity. It registers a
 * one-off launcher on the activity's result registry, launches it only for the permissions still
 * missing, and unregisters the launcher in its own callback. Permissions that were already granted
 * count as granted, and only the missing ones are checked in the result.
 */
package notL.common.library.permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

object PermissionsUtil {

    /**
     * Asks for the permissions not yet granted. The listener hears permissionGranted with all of
     * them, at once when nothing is missing, or permissionDenied with those refused.
     */
    fun requestPermission(activity: ComponentActivity, listener: PermissionListener, vararg permissions: String) {
        val all = arrayOf(*permissions)
        val missing = all.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener.permissionGranted(all)
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // This form of register takes no lifecycle owner, so the callback has to unregister the
        // launcher itself. The nanoTime suffix gives each call its own key, so separate requests
        // never share a launcher.
        launcher = activity.activityResultRegistry.register("PermissionsUtil#" + System.nanoTime(),
            ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            val denied = missing.filter { result[it] != true }
            if (denied.isEmpty()) listener.permissionGranted(all) else listener.permissionDenied(denied.toTypedArray())
        }
        launcher.launch(missing.toTypedArray())
    }
}
