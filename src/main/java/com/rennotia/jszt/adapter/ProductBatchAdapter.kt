/*
 * Fills the product_batche_view layout with one BatchesInfo's name, batch id, creation time and
 * creator, substituting fallback text for missing fields.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rennotia.jszt.R
import com.rennotia.jszt.model.BatchesInfo

import notL.common.library.adapter.BaseRecyclerAdapter3

/**
 * 产品批次适配器
 */
class ProductBatchAdapter(
        val context: Context,
        batchesInfo: ArrayList<BatchesInfo>
) : BaseRecyclerAdapter3<BatchesInfo>(batchesInfo) {

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.product_batche_view, parent, false)
    }

    /**
     * A null name shows the placeholder; a null id or creator keeps its label prefix with nothing
     * after it; a null date leaves the field blank.
     */
    override fun convert(holder: ViewHolder, bean: BatchesInfo?, position: Int) {
        val batchDateTv = holder.view.findViewById<TextView>(R.id.batch_date_tv)
        val batchNameTv = holder.view.findViewById<TextView>(R.id.batch_name_tv)
        val batchCreateTv = holder.view.findViewById<TextView>(R.id.batch_create_tv)
        val batchIdTv = holder.view.findViewById<TextView>(R.id.batch_id_tv)

        batchNameTv.text = bean?.batchesName ?: "无标签名"
        batchIdTv.text = "批次号:" + (bean?.batchesId ?: "")
        batchDateTv.text = bean?.createTime ?: ""
        batchCreateTv.text = "创建人:" + (bean?.createUser ?: "")
    }
}
