/*
 * A frame that a CustomBuilder fills with one horizontal row of tab items. build() wires each
 * tab's click to a new NavigationController and returns that controller for selecting tabs and
 * listening.
 */
package notL.widgets.library.pagerbottomtabstrip

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import notL.widgets.library.pagerbottomtabstrip.item.BaseTabItem

/** The bottom tab bar; custom() starts building its tabs. */
class PageNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun custom(): CustomBuilder = CustomBuilder()

    inner class CustomBuilder internal constructor() {

        private val items = ArrayList<BaseTabItem>()

        fun addItem(item: BaseTabItem): CustomBuilder {
            items.add(item)
            return this
        }

        /** Replaces the bar with the added tabs, equally wide, and selects the first one. */
        fun build(): NavigationController {
            removeAllViews()
            // A snapshot, so later addItem calls on this builder do not change the built
            // controller.
            val controller = NavigationController(items.toList())
            val bar = LinearLayout(context)
            bar.orientation = LinearLayout.HORIZONTAL
            items.forEachIndexed { index, item ->
                (item.parent as? ViewGroup)?.removeView(item)
                // Zero width with weight 1 gives every tab an equal share of the width.
                bar.addView(item, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                item.setOnClickListener { controller.select(index, true) }
            }
            addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // Selects the first tab without counting it as a tap, so listeners get onSelected(0,
            // -1). With no items, nothing is selected.
            controller.select(0, false)
            return controller
        }
    }
}
