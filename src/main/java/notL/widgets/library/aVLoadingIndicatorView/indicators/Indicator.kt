package notL.widgets.library.aVLoadingIndicatorView.indicators

import android.graphics.Canvas
import android.graphics.Paint

/**
 * One indeterminate animation for AVLoadingIndicatorView. Subclasses need a no-arg constructor,
 * because the view can create them by class name.
 */
abstract class Indicator {

    /** Length of one animation cycle in ms. */
    open val duration: Long = 1000L

    /** Draws the frame at [fraction] (0 until 1) of the cycle into a [width] x [height] box. */
    abstract fun draw(canvas: Canvas, paint: Paint, width: Float, height: Float, fraction: Float)
}
