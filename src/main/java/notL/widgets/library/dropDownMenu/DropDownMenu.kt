package notL.widgets.library.dropDownMenu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import notL.widgets.library.dropDownMenu.adapter.MenuAdapter
import notL.widgets.library.dropDownMenu.util.DpUtils

/**
 * A row of tabs over the page content. Tapping a tab opens the view that the [MenuAdapter] gives
 * for it as a popup over the content; tapping it again, the dimmed area or calling [close] shuts it.
 */
class DropDownMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tabRow = LinearLayout(context)
    private val frame = FrameLayout(context)
    private val mask = View(context)
    private val popupContainer = FrameLayout(context)
    private val tabs = ArrayList<TextView>()
    private val titles = ArrayList<String>()
    private var adapter: MenuAdapter? = null
    private var openIndex = -1
    private var currentIndex = 0

    init {
        orientation = VERTICAL
        tabRow.orientation = HORIZONTAL
        tabRow.setBackgroundColor(Color.WHITE)
        mask.setBackgroundColor(0x88000000.toInt())
        mask.visibility = View.GONE
        mask.setOnClickListener { close() }
        popupContainer.visibility = View.GONE
        popupContainer.isClickable = true
        frame.addView(mask, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        frame.addView(popupContainer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(tabRow, 0, LayoutParams(MATCH_PARENT, DpUtils.dp2px(context, 44f)))
        addView(frame, 1, LayoutParams(MATCH_PARENT, 0, 1f))
    }

    /**
     * Puts [view] under the tabs as the page content. A view that already sits in this layout is
     * moved, so it stays inside it.
     */
    fun setContentView(view: View) {
        (view.parent as ViewGroup?)?.removeView(view)
        frame.addView(view, 0, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /** Builds one tab per adapter entry and the popup view of each. */
    fun setMenuAdapter(adapter: MenuAdapter?) {
        close()
        this.adapter = adapter
        tabRow.removeAllViews()
        tabs.clear()
        titles.clear()
        popupContainer.removeAllViews()
        if (adapter == null) return
        for (i in 0 until adapter.getMenuCount()) {
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tab.setTextColor(Color.parseColor("#333333"))
            titles.add(adapter.getMenuTitle(i) ?: "")
            tab.text = tabText(i, false)
            tab.setOnClickListener { if (openIndex == i) close() else open(i) }
            tabRow.addView(tab, LayoutParams(0, MATCH_PARENT, 1f))
            tabs.add(tab)

            val content = adapter.getView(i, popupContainer) ?: View(context)
            (content.parent as ViewGroup?)?.removeView(content)
            content.visibility = View.GONE
            popupContainer.addView(content, i, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    /** Sets the label of the tab opened last (the first tab before any was opened). */
    fun setCurrentIndicatorText(text: String?) {
        val tab = tabs.getOrNull(currentIndex) ?: return
        titles[currentIndex] = text ?: ""
        tab.text = tabText(currentIndex, openIndex == currentIndex)
    }

    /** Closes the open popup, if any. */
    fun close() {
        if (openIndex < 0) return
        tabs.getOrNull(openIndex)?.text = tabText(openIndex, false)
        popupContainer.getChildAt(openIndex)?.visibility = View.GONE
        popupContainer.visibility = View.GONE
        mask.visibility = View.GONE
        openIndex = -1
    }

    private fun open(index: Int) {
        close()
        val adapter = adapter ?: return
        openIndex = index
        currentIndex = index
        tabs[index].text = tabText(index, true)
        popupContainer.getChildAt(index)?.visibility = View.VISIBLE
        val lp = popupContainer.layoutParams as FrameLayout.LayoutParams
        lp.bottomMargin = adapter.getBottomMargin(index)
        popupContainer.layoutParams = lp
        popupContainer.visibility = View.VISIBLE
        mask.visibility = View.VISIBLE
    }

    private fun tabText(index: Int, open: Boolean) = titles[index] + if (open) " ▲" else " ▼"
}
