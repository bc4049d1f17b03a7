package notL.widgets.library.dropDownMenu.adapter

import android.view.View
import android.widget.FrameLayout

/** Supplies the tabs of a DropDownMenu and the view each tab opens. */
interface MenuAdapter {

    fun getMenuCount(): Int

    fun getMenuTitle(position: Int): String?

    /** Space in px left free under the open popup of the tab. */
    fun getBottomMargin(position: Int): Int

    /**
     * The popup content of tab [position]. [parentContainer] holds the views made so far, one per
     * tab, at the tab's index.
     */
    fun getView(position: Int, parentContainer: FrameLayout): View?
}
