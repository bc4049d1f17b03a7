/*
 * A view that runs one infinite ValueAnimator from 0 to 1 and redraws its Indicator at that
 * fraction on each frame. The animator exists only while the view is attached and shown. Attach,
 * visibility changes and detach start or stop it, and start does nothing when one is already
 * running. Drawing goes to the indicator inside the padded area, in the paint's colour.
 */
package notL.widgets.library.aVLoadingIndicatorView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import notL.widgets.library.aVLoadingIndicatorView.indicators.BallPulseIndicator
import notL.widgets.library.aVLoadingIndicatorView.indicators.Indicator

/**
 * An indeterminate loading indicator. It animates while it is visible and attached; hide it
 * through its visibility. The animation is an [Indicator], BallPulseIndicator unless
 * [setIndicator] names another.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var indicator: Indicator = BallPulseIndicator()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private var fraction = 0f
    private var animator: ValueAnimator? = null
    /**
     * 40 dp in pixels, used when the parent does not fix a size; resolveSize caps it to an AT_MOST
     * limit.
     */
    private val defaultSize = (40 * resources.displayMetrics.density).toInt()

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /**
     * Picks the animation by class name: a simple name is looked up in this library's
     * `indicators` package, a dotted name is taken as a full class name.
     */
    fun setIndicator(name: String) {
        // Example: "BallTrianglePathIndicator" becomes this package's name plus
        // ".indicators.BallTrianglePathIndicator". An unknown name, or a class that is not an
        // Indicator, throws here.
        val className = if (name.contains('.')) name
            else AVLoadingIndicatorView::class.java.`package`!!.name + ".indicators." + name
        indicator = Class.forName(className).getDeclaredConstructor().newInstance() as Indicator
        // Restarting makes the new indicator's duration take effect; with no animator running
        // there is nothing to restart.
        if (animator != null) {
            stopAnimation()
            startAnimation()
        }
        invalidate()
    }

    private fun startAnimation() {
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = indicator.duration
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown) startAnimation()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // A null window token means the view is not attached; onAttachedToWindow decides then, so
        // no animator runs in a detached view.
        if (windowToken == null) return
        if (isShown) startAnimation() else stopAnimation()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(defaultSize, widthMeasureSpec),
            resolveSize(defaultSize, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        // Moves the origin past the padding, so the indicator draws from (0,0) in a box of the
        // inner width and height; restoreToCount undoes this.
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        indicator.draw(
            canvas, paint,
            (width - paddingLeft - paddingRight).toFloat(),
            (height - paddingTop - paddingBottom).toFloat(),
            fraction
        )
        canvas.restoreToCount(save)
    }
}
