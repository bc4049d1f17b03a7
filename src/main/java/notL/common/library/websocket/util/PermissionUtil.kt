/*
 * Reports whether the app holds a given permission, checked through ContextCompat so older API
 * levels work too.
 */
package notL.common.library.websocket.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {

    fun checkPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
