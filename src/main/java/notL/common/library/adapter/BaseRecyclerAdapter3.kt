/*
 * Binds a nullable mutable list to a RecyclerView in the same way as BaseRecyclerAdapter. The
 * difference is that initView receives the parent ViewGroup, so subclasses can inflate rows
 * against it. Each bind stores the position in the row's tag, and onClick parses it back for the
 * OnItemClickListener. refresh swaps the list and notifies; setData swaps it without notifying.
 */
package notL.common.library.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter3<T>(private var items: MutableList<T>? = mutableListOf()) : RecyclerView.Adapter<BaseRecyclerAdapter3.ViewHolder>(), View.OnClickListener {

    private var onItemClickListener: OnItemClickListener? = null

    abstract fun initView(parent: ViewGroup): View

    abstract fun convert(holder: ViewHolder, bean: T?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is registered with this adapter here, once per created holder, not on every
        // bind.
        val view = initView(parent)
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tag is rewritten on each bind so a recycled view reports its newest position when
        // clicked.
        holder.view.tag = position
        convert(holder, items?.get(position), position)
    }

    override fun getItemCount() = items?.size ?: 0

    fun refresh(items: MutableList<T> = mutableListOf()) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Gives no notification, so call notifyDataSetChanged or refresh afterwards, or the
     * RecyclerView keeps the old count.
     */
    fun setData(items: MutableList<T> = mutableListOf()) {
        this.items = items
    }

    fun getData(): MutableList<T>{
        // Throws when the list is null.
        return items!!
    }

    override fun onClick(v: View) {
        if (null != this.onItemClickListener) {
            // Only the Int stored as the tag by onBindViewHolder parses here. A row clicked before
            // any bind has no tag.
            this.onItemClickListener?.onItemClick(v, Integer.parseInt(v.tag.toString()))
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun <E : View> getView(resourceId: Int): E {
            return view.findViewById(resourceId)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun getOnItemClickListener(): OnItemClickListener? = onItemClickListener

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }
}
