package notL.widgets.library.aVLoadingIndicatorView.indicators

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.PI
import kotlin.math.sin

/** Three balls in a row that grow and shrink one after the other (the default indicator). */
class BallPulseIndicator : Indicator() {

    override fun draw(canvas: Canvas, paint: Paint, width: Float, height: Float, fraction: Float) {
        val gap = 4f
        val radius = (minOf(width, height) - gap * 2) / 6
        val y = height / 2
        for (i in 0 until 3) {
            val phase = (fraction - i * 0.12f) * 2 * PI
            val scale = 0.5f + 0.5f * ((sin(phase) + 1) / 2).toFloat()
            val x = width / 2 + (i - 1) * (radius * 2 + gap)
            canvas.drawCircle(x, y, radius * scale, paint)
        }
    }
}
