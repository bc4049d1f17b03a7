package notL.widgets.library.pagerbottomtabstrip.listener

interface OnTabItemSelectedListener {

    /** A different tab was selected; old is -1 when none was selected before. */
    fun onSelected(index: Int, old: Int)

    /** The tab that is already selected was tapped again. */
    fun onRepeat(index: Int)
}
