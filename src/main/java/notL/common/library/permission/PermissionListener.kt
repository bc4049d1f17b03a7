/*
 * Callback pair that receives either the granted or the denied permission names as a string array.
 */
package notL.common.library.permission

interface PermissionListener {

    fun permissionGranted(permission: Array<String>)

    fun permissionDenied(permission: Array<String>)
}
