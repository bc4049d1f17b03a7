/*
 * Base list adapter over a mutable list. Subclasses inflate a row in initView and bind data in
 * convert. The add, remove, update and clear methods edit the list and repaint only when isRefresh
 * is true. getView reuses rows through a ViewHolder kept in each row view's tag. When the list is
 * null, the edit methods do nothing and getCount returns 0.
 */
package notL.common.library.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class BaseCommonAdapter<E : Any>(
    open val context: Context,
    private var dataSource: MutableList<E>? = ArrayList()
) : BaseAdapter() {

    abstract fun initView(): View

    abstract fun convert(holder: ViewHolder, position: Int, itemData: E)

    fun add(e: E, isRefresh: Boolean = false) {
        dataSource?.add(e)
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    fun add(e: E, index: Int, isRefresh: Boolean = false) {
        dataSource?.add(index, e)
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    fun add(elements: MutableList<E>, isRefresh: Boolean = false) {
        dataSource?.addAll(elements)
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    /**
     * 不推荐！
     */
    fun add(es: Array<E>, isRefresh: Boolean = false) {
        dataSource?.addAll(es.toMutableList())
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    fun remove(e: E, isRefresh: Boolean = false) {
        dataSource?.remove(e)
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    fun remove(index: Int, isRefresh: Boolean = false) {
        dataSource?.removeAt(index)
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    fun remove(elements: MutableList<E>, isRefresh: Boolean = false) {
        dataSource?.removeAll(elements)
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    fun update(index: Int, e: E, isRefresh: Boolean = false) {
        dataSource?.set(index, e)
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so later add or remove calls change the
     * caller's list. This method always refreshes, and null empties the view.
     */
    fun update(dataSource: MutableList<E>?) {
        this.dataSource = dataSource
        notifyDataSetChanged()
    }

    fun clear(isRefresh: Boolean = false) {
        dataSource?.clear()
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return dataSource?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return dataSource?.get(position)
    }

    /**
     * The position doubles as the id, so ids change when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        // initView() runs on every call; when a recycled row exists, its new view goes unused.
        val viewHolder =
            ViewHolder.getInstance(position, convertView, initView())
        convert(viewHolder, position, dataSource!![position])
        return viewHolder.convertView
    }

    class ViewHolder(position: Int, convertView: View?, view: View) {

        var convertView: View? = if (convertView != null) {
            convertView
        } else {
            view
        }

        companion object {
            @JvmStatic
            fun getInstance(position: Int, convertView: View?, view: View): ViewHolder {
                // A recycled row must carry a ViewHolder in its tag, which init sets, or this cast
                // fails.
                val holder: ViewHolder = if (convertView != null) {
                    convertView.tag as ViewHolder
                } else {
                    ViewHolder(position, convertView, view)
                }
                return holder
            }
        }

        init {
            // Tagging the row with its holder lets getInstance recover the holder when the row is
            // recycled.
            this.convertView?.tag = this
        }

        /**
         * Searches the row on every call and returns null when no child has the id.
         */
        fun <T : View?> getViewById(id: Int): T? {
            return convertView?.findViewById<T>(id)
        }
    }
}
