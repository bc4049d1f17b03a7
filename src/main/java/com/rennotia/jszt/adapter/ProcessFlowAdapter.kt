/*
 * Binds each ProcessInfo to a process_item_view row that shows the name, the formatted creation
 * date, the step count, the type and an on/off switch. The switch is set from the item's data
 * while no listener is attached. Only toggles made after binding reach onClickProcess, which gets
 * the row position and a status string: "1" for on, "2" for off. If onClickProcess is null, a
 * toggle only flips the switch.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kyleduo.switchbutton.SwitchButton
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.util.DateTimeUtil
import notL.common.library.adapter.BaseRecyclerAdapter3
import org.jetbrains.anko.find

class ProcessFlowAdapter(val context: Context, processInfos: ArrayList<ProcessInfo>) : BaseRecyclerAdapter3<ProcessInfo>(processInfos) {

    /**
     * Callback the host implements to handle a switch toggle; the status uses the same "1"/"2"
     * codes that convert reads from ProcessInfo.status.
     */
    interface OnClickProcess {
        fun onOffClick(position: Int, status: String)
    }

    override fun initView(parent: ViewGroup): View {
        val mView = LayoutInflater.from(context).inflate(R.layout.process_item_view, parent, false)
        return mView
    }

    var onClickProcess: OnClickProcess? = null

    override fun convert(holder: ViewHolder, bean: ProcessInfo?, position: Int) {
        holder.view.find<TextView>(R.id.process_name_tv).text = bean?.processName ?: ""
        // A missing createTime becomes an empty string before it reaches DateTimeUtil, so the date
        // helpers never receive null.
        val time: String = bean?.createTime ?: ""
        holder.view.find<TextView>(R.id.create_date_tv).text =
            DateTimeUtil.formatDate(DateTimeUtil.getTimeMill(time))
        // A null flowNum still shows a count, e.g. "工序:0".
        holder.view.find<TextView>(R.id.flow_tatal_tv).text = "工序:" + (bean?.flowNum ?: "0")

        if (!TextUtils.isEmpty(bean?.processTypeName)) {
            holder.view.find<TextView>(R.id.process_type_tv).text = bean?.processTypeName.toString()
        } else {
            holder.view.find<TextView>(R.id.process_type_tv).text = ""
        }

        val cardContent = holder.view.find<SwitchButton>(R.id.id_switch_button)

        // Detach the old listener so restoring the checked state does not report a change
        cardContent.setOnCheckedChangeListener(null)
        // The switch is on only when status is exactly "1"; a null bean or any other status leaves
        // it off.
        cardContent.isChecked = bean?.status == "1"
        // processType "0" overrides status, so the switch always shows as on for that type.
        if (bean?.processType == "0") {
            cardContent.isChecked = true
        } else {
            when (bean?.status) {
                "2" -> {
                    cardContent.isEnabled = true
                }
                else -> {
                    cardContent.isEnabled = true
                }
            }
        }
        // The listener is attached last, after the state is restored, and maps the new state back
        // to "1" (on) or "2" (off).
        cardContent.setOnCheckedChangeListener { buttonView, isChecked ->
            val status: String = if (isChecked) {
                "1"
            } else {
                "2"
            }
            if (null != onClickProcess) {
                onClickProcess!!.onOffClick(position, status)
            }
        }
    }
}
