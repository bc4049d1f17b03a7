/*
 * Reports which tag was removed, and the position it had.
 */
package notL.widgets.library.tagview

interface OnTagDeleteListener {
    fun onTagDeleted(position: Int, tag: Tag)
}
