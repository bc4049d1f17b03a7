/*
 * Binds each ProcessInfo to an enterprise_select_view row that shows the process name and a radio
 * button mirroring the item's isCheck flag.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProcessInfo
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.find

class ProcessSelectAdapter(
    val context: Context,
    processInfo: ArrayList<ProcessInfo>
) : BaseRecyclerAdapter<ProcessInfo>(processInfo) {
    override fun initView(): View {
        val tmpView = LayoutInflater.from(context).inflate(R.layout.enterprise_select_view,null)
        return tmpView
    }

    private var clickPosition = -1
    fun setClickPosition(clickPosition:Int){
        this.clickPosition = clickPosition
    }

    override fun convert(holder: ViewHolder, bean: ProcessInfo?, position: Int) {
        val radioBtn = holder.view.findViewById<RadioButton>(R.id.radio_btn)
        holder.view.find<TextView>(R.id.enterprise_name).text = bean?.processName
        // The radio button only displays state and ignores taps, so the selection changes only
        // when isCheck changes in the data and the row is rebound; a null isCheck shows as
        // unchecked.
        radioBtn.isClickable = false
        radioBtn.isChecked = bean?.isCheck ?: false
    }
}
