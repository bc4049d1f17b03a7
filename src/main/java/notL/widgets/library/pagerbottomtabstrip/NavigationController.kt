/*
 * Keeps which tab of a fixed list is selected, checks exactly that tab and unchecks the others,
 * and notifies registered listeners. Taps arrive through select with tapped true, and setSelect
 * uses false.
 */
package notL.widgets.library.pagerbottomtabstrip

import notL.widgets.library.pagerbottomtabstrip.item.BaseTabItem
import notL.widgets.library.pagerbottomtabstrip.listener.OnTabItemSelectedListener

/** Selection state of a bar built by PageNavigationView.CustomBuilder.build(). */
class NavigationController internal constructor(private val items: List<BaseTabItem>) {

    private val listeners = ArrayList<OnTabItemSelectedListener>()
    private var selected = -1

    /** Selects a tab; listeners hear onSelected only when the selection changes. */
    fun setSelect(index: Int) {
        select(index, false)
    }

    fun addTabItemSelectedListener(listener: OnTabItemSelectedListener) {
        listeners.add(listener)
    }

    internal fun select(index: Int, tapped: Boolean) {
        // Out-of-range indexes, including any index on an empty list, are ignored.
        if (index !in items.indices) return
        val old = selected
        if (index == old) {
            // Listeners are iterated over a copy, so one that adds a listener during the callback
            // does not break the loop.
            if (tapped) listeners.toList().forEach { it.onRepeat(index) }
            return
        }
        selected = index
        items.forEachIndexed { i, item -> item.setChecked(i == index) }
        listeners.toList().forEach { it.onSelected(index, old) }
    }
}
