/*
 * Binds a nullable array to a RecyclerView. The adapter itself handles clicks on every row and
 * maps each click back to a position through the view's tag. The array is set only in the
 * constructor, and convert receives the item without its position. A null array shows no rows.
 */
package notL.common.library.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter2<T>(private var items: Array<T>?) : RecyclerView.Adapter<BaseRecyclerAdapter2.ViewHolder>(), View.OnClickListener {

    private var onItemClickListener: OnItemClickListener? = null

    abstract fun initView(): View

    abstract fun convert(holder: ViewHolder, bean: T?)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = initView()
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set before convert on each bind, so a recycled view always carries its current position
        // for onClick.
        holder.view.tag = position
        convert(holder, items?.get(position))
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onClick(v: View) {
        if (null != this.onItemClickListener) {
            // Parses the tag written in onBindViewHolder. With no listener set, clicks are
            // ignored.
            this.onItemClickListener?.onItemClick(v, Integer.parseInt(v.tag.toString()))
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun <E : View> getView(resourceId: Int): E {
            // Searches the row on each call. The caller's expected type E is not checked until the
            // result is used.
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
