/*
 * Renders one row per AuditInfo step of an approval flow. A row names its actor, status, date and
 * review comment. Steps named "通过" or "流程结束" use the pass colour, and all other steps use the
 * normal flow colour. The adapter-wide shNowStepStatus switches every row at once: "9999" hides
 * all views, and "-2" shows the stored application time instead of the formatted review time. A
 * change to it shows only after the list is rebound.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rennotia.jszt.R
import com.rennotia.jszt.model.AuditInfo
import com.rennotia.jszt.util.DateTimeUtil
import notL.common.library.adapter.BaseRecyclerAdapter3
import java.util.ArrayList

/**
 *审核流程适配器
 */
class AuditFlowAdapter(val context: Context,val auditInfos:ArrayList<AuditInfo>):BaseRecyclerAdapter3<AuditInfo>(auditInfos) {

    /**
     * Shared by every row rather than stored per item, and compared against "9999" and "-2" in
     * convert. Its empty default matches neither, so rows stay visible and show the formatted
     * review time.
     */
    var shNowStepStatus=""

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.audit_flow_view, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: AuditInfo?, position: Int) {
        val auditUserTv = holder.getView<TextView>(R.id.audit_user_tv)
        val auditStatusTv = holder.getView<TextView>(R.id.audit_status_tv)
        val auditDateTv = holder.getView<TextView>(R.id.audit_date_tv)
        val auditDescTv = holder.getView<TextView>(R.id.audit_desc_tv)
        val auditTipView = holder.getView<TextView>(R.id.audit_tip_view)

        // Branch order sets priority. A reviewer name wins over a permission name, which wins over
        // the applicant name. For example, an empty shUserName with a set shPermissionName shows
        // the permission name.
        when {
            !TextUtils.isEmpty(bean?.shUserName) -> {
                auditUserTv.text = bean?.shUserName
            }
            !TextUtils.isEmpty(bean?.shPermissionName) -> {
                auditUserTv.text = bean?.shPermissionName
            }
            !TextUtils.isEmpty(bean?.sqUserName) -> {
                auditUserTv.text = bean?.sqUserName
            }
        }

        if (bean?.shNowName=="通过" || bean?.shNowName=="流程结束"){
            auditUserTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow_pass))
            auditStatusTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow_pass))
            auditDateTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow_pass))
            auditDescTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow_pass))
        }else{
            auditUserTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow))
            auditStatusTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow))
            auditDateTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow))
            auditDescTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow))
        }

        // Every view, the tip included, is set here because rows are recycled. The later blocks
        // may still hide the description or the tip again.
        if (shNowStepStatus== "9999"){
            auditUserTv.visibility=View.GONE
            auditStatusTv.visibility=View.GONE
            auditDateTv.visibility=View.GONE
            auditDescTv.visibility=View.GONE
            auditTipView.visibility=View.GONE
        }else{
            auditUserTv.visibility=View.VISIBLE
            auditStatusTv.visibility=View.VISIBLE
            auditDateTv.visibility=View.VISIBLE
            auditDescTv.visibility=View.VISIBLE
            auditTipView.visibility=View.VISIBLE
        }

        // With status "-2", sqTime is shown as stored. Otherwise shTime goes through
        // DateTimeUtil.formatTime, with null passed as an empty string.
        if (shNowStepStatus== "-2"){
            auditDateTv.text = bean?.sqTime?:""
        }else{
            val shTime=bean?.shTime?:""
            auditDateTv.text = DateTimeUtil.formatTime(shTime)
        }

        // Runs after the visibility block, so an empty or null shDesc hides the description even
        // when the status is not "9999".
        if (!TextUtils.isEmpty(bean?.shDesc)){
            auditDescTv.text="审核意见："+bean?.shDesc
            auditDescTv.visibility=View.VISIBLE
        }else{
            auditDescTv.visibility=View.GONE
        }

        // The final step puts its name in the user slot and blanks the date and status set above.
        // bean is non-null here because the equality with a non-null string holds only for a
        // non-null bean.
        if (bean?.shNowName=="流程结束"){
            auditUserTv.text=bean.shNowName
            auditDateTv.text=""
            auditStatusTv.text=""
            auditTipView.visibility=View.GONE
        }else{
            auditStatusTv.text = bean?.shNowName?:""
        }
    }
}
