/*
 * Binds a nullable mutable list to a RecyclerView and acts as the click listener of every row.
 * onCreateViewHolder takes a view from initView and registers itself for clicks on it.
 * onBindViewHolder writes the position into the view's tag before convert runs. onClick reads that
 * tag back and passes the position to the registered OnItemClickListener. refresh swaps the list
 * and notifies; setData swaps it silently, so the caller must notify afterwards.
 */
package notL.common.library.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(private var items: MutableList<T>? = mutableListOf()) : RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    private var onItemClickListener: OnItemClickListener? = null

    abstract fun initView(): View

    abstract fun convert(holder: ViewHolder, bean: T?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = initView()
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tag is rewritten on every bind because views are recycled. A row bound at 3 and
        // later rebound at 7 reports 7 when clicked.
        holder.view.tag = position
        convert(holder, items?.get(position), position)
    }

    override fun getItemCount() = items?.size ?: 0

    fun refresh(items: MutableList<T> = mutableListOf()) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setData(items: MutableList<T> = mutableListOf()) {
        this.items = items
    }

    /**
     * Throws when the list is null, for example after the adapter was built with null.
     */
    fun getData(): MutableList<T> = items!!

    override fun onClick(v: View) {
        if (null != this.onItemClickListener) {
            // The tag is turned into a string and parsed, so it must hold the Int that
            // onBindViewHolder stored.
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
