/*
 * Binds each AuditStepInfo into product_audit_flow_view, giving every row its own vertical
 * RecyclerView driven by an AuditFlowAdapter over that step's shNowStepFlowInfoList. The step's
 * shNowStepStatus chooses the name colour and, through the ZTConstants.auditImgByStatus map, the
 * step icon. A currentStatus of "1" then overrides that icon.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennotia.jszt.R
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.AuditStepInfo

import notL.common.library.adapter.BaseRecyclerAdapter3

/**
 * 产品审核流步骤适配器
 */
class ProductAuditFlowAdapter(
        val context: Context,
        private val auditStepInfos: ArrayList<AuditStepInfo>
) : BaseRecyclerAdapter3<AuditStepInfo>(auditStepInfos) {

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.product_audit_flow_view, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: AuditStepInfo?, position: Int) {
        val auditIv = holder.view.findViewById<ImageView>(R.id.audit_iv)
        val auditNameTv = holder.view.findViewById<TextView>(R.id.audit_name_tv)
        val lineView = holder.view.findViewById<View>(R.id.line_view)
        val recyclerView = holder.view.findViewById<RecyclerView>(R.id.id_recycler)

        // A new child adapter and layout manager are built on every bind. A null list is replaced
        // by an empty one, so the nested list simply shows no rows.
        val mAdapter = AuditFlowAdapter(context, bean?.shNowStepFlowInfoList ?: ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // A null status is passed to the child adapter as "".
        mAdapter.shNowStepStatus = bean?.shNowStepStatus ?: ""

        //设置名称加粗
        val tp1 = auditNameTv.paint
        tp1.isFakeBoldText = true

        lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Elvis binds tighter than ==, so this compares (status ?: "") with "9999". Only that
        // exact value gets color_flow; null and every other value get color_flow_press.
        if (bean?.shNowStepStatus ?: "" == "9999") {
            auditNameTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow))
        } else {
            auditNameTv.setTextColor(ContextCompat.getColor(context, R.color.color_flow_press))
        }
        auditNameTv.text = bean?.shNowStepName ?: ""

        // If the status has no entry in the map, the icon is left as it was.
        ZTConstants.auditImgByStatus()[bean?.shNowStepStatus ?: ""]?.let { auditIv.setImageResource(it) }
        // This runs after the map lookup, so currentStatus "1" wins over any status icon.
        if (bean?.currentStatus == "1") auditIv.setImageResource(R.mipmap.ic_auditing)
    }
}
