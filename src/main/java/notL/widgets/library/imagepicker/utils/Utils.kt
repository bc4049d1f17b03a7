/*
 * Converts dp to px rounded to nearest: 3dp at density 1.5 gives 5px.
 */
package notL.widgets.library.imagepicker.utils

import android.content.Context

object Utils {

    /** dp to px, rounded. */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
