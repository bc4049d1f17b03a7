/*
 * Shows a nullable mutable list in a ListView-style BaseAdapter and hands row building to
 * subclasses. For each row, getView gets a view from initView, ViewHolder.getInstance either wraps
 * that view or takes back the holder stored in a recycled row's tag, and then convert fills the
 * row with that position's item. The add, remove, update and clear helpers change the list in
 * place and call notifyDataSetChanged only when isRefresh is true. update(list) swaps the list and
 * always notifies. While the list is null the count is zero and those helpers do nothing.
 */
package notL.common.library.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class BaseCommonAdapter2<E : Any>(val context: Context, private var dataSource: MutableList<E>? = mutableListOf()) : BaseAdapter() {

    /**
     * A null list gives zero rows, so the framework never asks getView or getItem for a position.
     */
    override fun getCount() = dataSource?.size ?: 0

    override fun getItem(position: Int) = dataSource?.get(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // initView is called on every getView call. When convertView is not null, the holder found
        // in its tag is used and the fresh view is not attached.
        val holder = ViewHolder.getInstance(position, convertView, initView(dataSource!![position]))
        convert(holder, position, dataSource!![position])
        return holder.convertView
    }

    abstract fun initView(itemData: E): View

    abstract fun convert(holder: ViewHolder, position: Int, itemData: E)

    /**
     * With isRefresh left false, the change shows only after a later notifyDataSetChanged, so
     * several edits can share one refresh.
     */
    fun add(e: E, isRefresh: Boolean = false) {
        dataSource?.add(e)
        if (isRefresh) notifyDataSetChanged()
    }

    fun add(e: E, index: Int, isRefresh: Boolean = false) {
        dataSource?.add(index, e)
        if (isRefresh) notifyDataSetChanged()
    }

    fun add(elements: List<E>, isRefresh: Boolean = false) {
        dataSource?.addAll(elements)
        if (isRefresh) notifyDataSetChanged()
    }

    fun add(es: Array<E>, isRefresh: Boolean = false) {
        dataSource?.addAll(es.toMutableList())
        if (isRefresh) notifyDataSetChanged()
    }

    fun remove(e: E, isRefresh: Boolean = false) {
        dataSource?.remove(e)
        if (isRefresh) notifyDataSetChanged()
    }

    fun remove(index: Int, isRefresh: Boolean = false) {
        dataSource?.removeAt(index)
        if (isRefresh) notifyDataSetChanged()
    }

    fun remove(elements: List<E>, isRefresh: Boolean = false) {
        dataSource?.removeAll(elements)
        if (isRefresh) notifyDataSetChanged()
    }

    fun update(index: Int, e: E, isRefresh: Boolean = false) {
        dataSource?.set(index, e)
        if (isRefresh) notifyDataSetChanged()
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later edits to that list show
     * after the next notify.
     */
    fun update(dataSource: MutableList<E>?) {
        this.dataSource = dataSource
        notifyDataSetChanged()
    }

    fun clear(isRefresh: Boolean = false) {
        dataSource?.clear()
        if (isRefresh) notifyDataSetChanged()
    }

    /**
     * Puts itself into the row's tag so that a recycled row leads back to the same holder. The
     * position argument is not stored.
     */
    class ViewHolder(position: Int, var convertView: View?, view: View) {

        companion object {
            @JvmStatic
            fun getInstance(position: Int, convertView: View?, view: View): ViewHolder {
                val holder: ViewHolder
                if (convertView == null) {
                    holder = ViewHolder(position, convertView, view)
                } else {
                    holder = convertView.tag as ViewHolder
                }
                return holder
            }
        }

        init {
            // A null convertView means a new row, so the view from initView becomes the row.
            if (this.convertView == null) this.convertView = view
            this.convertView?.tag = this
        }

        /**
         * Searches the row's view tree on every call and caches nothing. Returns null when
         * convertView is null.
         */
        fun <T : View> getViewById(id: Int): T? {
            return convertView?.findViewById(id)
        }
    }
}
