/*
 * Converts dp to px, rounding to the nearest pixel, and reads screen size and density from the
 * context's display metrics.
 */
package notL.widgets.library.dropDownMenu.util

import android.content.Context

/**
 * dp/px conversion and screen size, in pixels unless the name says dp.
 */
object DpUtils {

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = dp2px(context, dp)

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density 1.5
     * gives 4.5 + 0.5 = 5px.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    /** Screen height in dp. */
    @JvmStatic
    fun getheightDp(context: Context): Int {
        val dm = context.resources.displayMetrics
        // Truncated, so 1920px at density 3.0 gives 640dp.
        return (dm.heightPixels / dm.density).toInt()
    }

    @JvmStatic
    fun getHeigthPx(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getWindowWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getWindowHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getdensityDpi(context: Context): Int = context.resources.displayMetrics.densityDpi
}
