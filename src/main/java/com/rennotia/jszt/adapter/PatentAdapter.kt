/*
 * Binds PatentInfo items into rows built from insp_report_view, showing patent name, upload time,
 * creator and either the first image or a default picture. The edit icon in each row reports its
 * bind-time position to the OnClickInspReport listener, which the host sets through the accessor
 * pair.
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
import com.rennotia.jszt.model.PatentInfo
import com.rennotia.jszt.util.GlideOptions

import notL.common.library.adapter.BaseRecyclerAdapter3

class PatentAdapter(val context: Context, patentInfos: ArrayList<PatentInfo>) : BaseRecyclerAdapter3<PatentInfo>(patentInfos) {

    private var onClickInspReport: OnClickInspReport? = null

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.insp_report_view, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: PatentInfo?, position: Int) {
        val inspImgIv = holder.getView<ImageView>(R.id.insp_img_iv)
        val inspDateTv = holder.getView<TextView>(R.id.insp_date_tv)
        val inspNameTv = holder.getView<TextView>(R.id.insp_name_tv)
        val inspCreateTv = holder.getView<TextView>(R.id.insp_create_tv)
        val inspEditIv = holder.getView<ImageView>(R.id.insp_edit_iv)

        // A null bean or field falls back to an empty string after the label prefix.
        inspNameTv.text = bean?.patentName ?: ""
        inspDateTv.text = "上传时间:" + (bean?.createTime ?: "")
        inspCreateTv.text = "创建人:" + (bean?.createUser ?: "")
        // The safe call makes taps do nothing while no listener is set, and the captured position
        // is the one from this bind.
        inspEditIv.setOnClickListener { onClickInspReport?.onEditClick(position) }

        // A null bean, a null list or an empty list selects the default-image branch; otherwise
        // only the first entry's imgUrl is loaded.
        if (!bean?.imgList.isNullOrEmpty()) {
            Glide.with(context)
                    .load(bean?.imgList?.get(0)?.imgUrl ?: "")
                    .apply(GlideOptions.productImgOption())
                    .into(inspImgIv)
        } else {
            // Clearing first cancels a pending load on the recycled view so it cannot overwrite
            // the default image.
            Glide.with(context).clear(inspImgIv)
            inspImgIv.setImageResource(R.mipmap.ic_default_image)
        }
    }

    interface OnClickInspReport {
        fun onEditClick(position: Int)
        fun onDelClick(position: Int)
    }

    fun getOnClickInspReport(): OnClickInspReport? {
        return onClickInspReport
    }

    fun setOnClickInspReport(onClickInspReport: OnClickInspReport?) {
        this.onClickInspReport = onClickInspReport
    }
}
