package notL.widgets.library.previewlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image page of the preview: two fingers zoom it (1x to 4x, if [zoomEnabled]), one finger moves
 * a zoomed image, and a single tap calls [onTap]. While the image is zoomed the pager does not
 * take the swipe.
 */
class ZoomImageView(context: Context) : AppCompatImageView(context) {

    var zoomEnabled = true
    var onTap: (() -> Unit)? = null

    private var zoom = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoom = (zoom * detector.scaleFactor).coerceIn(1f, 4f)
            scaleX = zoom
            scaleY = zoom
            clampTranslation()
            return true
        }
    })

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onTap?.invoke()
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        tapDetector.onTouchEvent(event)
        if (zoomEnabled) scaleDetector.onTouchEvent(event)
        // Raw (screen) coordinates, because the view's own coordinates move with its scale.
        if (event.actionMasked == MotionEvent.ACTION_MOVE && event.pointerCount == 1 && zoom > 1f) {
            translationX += event.rawX - lastX
            translationY += event.rawY - lastY
            clampTranslation()
        }
        lastX = event.rawX
        lastY = event.rawY
        parent?.requestDisallowInterceptTouchEvent(zoom > 1f || event.pointerCount > 1)
        return true
    }

    private fun clampTranslation() {
        val maxX = (zoom - 1) * width / 2
        val maxY = (zoom - 1) * height / 2
        translationX = translationX.coerceIn(-maxX, maxX)
        translationY = translationY.coerceIn(-maxY, maxY)
    }
}
