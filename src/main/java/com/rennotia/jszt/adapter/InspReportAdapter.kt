/*
 * Binds InspectionInfo records to insp_report_view rows showing the checkout name, upload time,
 * creator and the first image as a thumbnail. Rows with no images get a default picture. Taps on
 * the edit icon go to the optional OnClickInspReport callback.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.util.GlideOptions
import notL.common.library.adapter.BaseRecyclerAdapter3

class InspReportAdapter (
    val context: Context, inspectionInfos: ArrayList<InspectionInfo>
) : BaseRecyclerAdapter3<InspectionInfo>(inspectionInfos) {

    /**
     * Clicks are ignored while this is null.
     */
    var onClickInspReport: OnClickInspReport? = null

    override fun initView(parent: ViewGroup): View {
        // Passing the parent with attach false gives the row the parent's layout params without
        // adding it yet.
        return LayoutInflater.from(context).inflate(R.layout.insp_report_view, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: InspectionInfo?, position: Int) {

        var inspImgIv: ImageView = holder.getView(R.id.insp_img_iv)
        var inspDateTv: TextView = holder.getView(R.id.insp_date_tv)
        var inspNameTv: TextView = holder.getView(R.id.insp_name_tv)
        var inspCreateTv: TextView = holder.getView(R.id.insp_create_tv)
        var inspEditIv: ImageView = holder.getView(R.id.insp_edit_iv)

        inspNameTv.text = bean?.checkoutName ?:""
        // Null fields still show the label prefix followed by empty text.
        inspDateTv.text = "上传时间:" + (bean?.createTime ?: "")
        inspCreateTv.text = "创建人:" + (bean?.createUser ?: "")

        inspEditIv.setOnClickListener {
            // Sends the position given at bind time, which matches the list as of the last bind.
            onClickInspReport?.onEditClick(position)
        }


        // Only the first image is loaded. Clearing in the other branch cancels a pending load on
        // the recycled view, so a late image cannot replace the default.
        if (!bean?.imgList.isNullOrEmpty()) {
            Glide.with(context)
                .load(bean?.imgList?.get(0)?.imgUrl ?:"")
                .apply(GlideOptions.productImgOption())
                .into(inspImgIv)
        }else{
            Glide.with(context).clear(inspImgIv)
            inspImgIv.setImageResource(R.mipmap.ic_default_image)
        }


    }

    interface OnClickInspReport{
        fun onEditClick(position: Int)
        fun onDelClick(position: Int)
    }

}
