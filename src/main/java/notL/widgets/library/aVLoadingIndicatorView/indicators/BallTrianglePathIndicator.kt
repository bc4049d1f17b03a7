package notL.widgets.library.aVLoadingIndicatorView.indicators

import android.graphics.Canvas
import android.graphics.Paint

/** Three balls that travel along the edges of a triangle, each a third of the way behind the next. */
class BallTrianglePathIndicator : Indicator() {

    override val duration: Long = 2000L

    override fun draw(canvas: Canvas, paint: Paint, width: Float, height: Float, fraction: Float) {
        val radius = minOf(width, height) / 10
        // Corners: top, bottom right, bottom left.
        val xs = floatArrayOf(width / 2, width - radius, radius)
        val ys = floatArrayOf(radius, height - radius, height - radius)
        for (i in 0 until 3) {
            val t = ((fraction + i / 3f) % 1f) * 3
            val from = t.toInt() % 3
            val to = (from + 1) % 3
            val f = t - t.toInt()
            val x = xs[from] + (xs[to] - xs[from]) * f
            val y = ys[from] + (ys[to] - ys[from]) * f
            canvas.drawCircle(x, y, radius, paint)
        }
    }
}
