/*
 * A generic BaseAdapter that turns a list of items into FilterCheckedTextView rows. Subclasses
 * supply the row text through provideText and may style rows in initCheckedTextView. setList swaps
 * the data and asks the attached list to redraw. A null list, given at construction or later, is
 * treated as empty.
 */
package notL.widgets.library.dropDownMenu.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import notL.widgets.library.dropDownMenu.view.FilterCheckedTextView

/** A list adapter whose rows are FilterCheckedTextViews showing [provideText] of each item. */
abstract class SimpleTextAdapter<T>(list: List<T>?, private val context: Context) : BaseAdapter() {

    /**
     * Never null, so getCount and getItem need no null checks.
     */
    private var list: List<T> = list ?: emptyList()

    fun setList(list: List<T>?) {
        this.list = list ?: emptyList()
        notifyDataSetChanged()
    }

    abstract fun provideText(item: T): String?

    /** Styling hook, called once for each new row view. */
    protected open fun initCheckedTextView(checkedTextView: FilterCheckedTextView) {
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): T = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as is, so initCheckedTextView runs only for newly created rows
        // and never again for the same row.
        val view = convertView as FilterCheckedTextView? ?: FilterCheckedTextView(context).also {
            it.layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            initCheckedTextView(it)
        }
        view.text = provideText(getItem(position))
        return view
    }
}
