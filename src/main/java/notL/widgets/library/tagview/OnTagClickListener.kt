/*
 * Reports a tapped chip, both by view and position and by Tag.
 */
package notL.widgets.library.tagview

import android.view.View

interface OnTagClickListener {
    fun onItemClick(parent: FlowTagLayout?, view: View?, position: Int)

    fun onTagClick(position: Int, tag: Tag?)
}
