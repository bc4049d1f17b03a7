package notL.widgets.library.dropDownMenu.interfaces

/** Told when a choice in a drop-down tab is done. */
interface OnFilterDoneListener {
    fun onFilterDone(position: Int, positionTitle: String?, urlValue: String?)
}
