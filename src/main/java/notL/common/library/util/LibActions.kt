/*
 * Holds string constants for a camera capture action and its device-number key.
 */
package notL.common.library.util

object LibActions {
    object Camera {
        const val ACTION_CAMERA_CAPTURE = "iot.action.camera.capture"
        const val KEY_CAMERA_CAPTURE_SERIAL = "iot.key.camera.capture.device.no"
    }
}
