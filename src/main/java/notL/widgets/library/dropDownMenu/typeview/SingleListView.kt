package notL.widgets.library.dropDownMenu.typeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ListView
import notL.widgets.library.dropDownMenu.adapter.SimpleTextAdapter

/** A single-choice list for a drop-down tab. */
class SingleListView<T>(context: Context) : ListView(context) {

    /** Called with the item of the row that was chosen. */
    fun interface OnSingleListItemClickListener<T> {
        fun onItemClick(item: T)
    }

    private var listAdapter: SimpleTextAdapter<T>? = null
    private var listener: OnSingleListItemClickListener<T>? = null

    init {
        choiceMode = CHOICE_MODE_SINGLE
        setBackgroundColor(Color.WHITE)
        divider = ColorDrawable(Color.parseColor("#EEEEEE"))
        dividerHeight = 1
        setOnItemClickListener { _, _, position, _ ->
            val item = listAdapter?.getItem(position) ?: return@setOnItemClickListener
            setItemChecked(position, true)
            listener?.onItemClick(item)
        }
    }

    /**
     * Generic in its own right so that a Java caller that made the view with `new
     * SingleListView<>(context)` and chains on gets the adapter's item type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <D> setSingleListAdapter(adapter: SimpleTextAdapter<D>): SingleListView<D> {
        val view = this as SingleListView<D>
        view.listAdapter = adapter
        setAdapter(adapter)
        return view
    }

    fun onSingleListClick(listener: OnSingleListItemClickListener<T>): SingleListView<T> {
        this.listener = listener
        return this
    }

    /** Replaces the rows and checks the row at [checkedPosition]. */
    fun setList(list: List<T>?, checkedPosition: Int) {
        listAdapter?.setList(list)
        if (checkedPosition >= 0 && checkedPosition < (list?.size ?: 0)) {
            setItemChecked(checkedPosition, true)
        }
    }
}
