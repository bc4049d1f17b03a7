/*
 * Binds PatentInfo items into selectable rows that reuse the inspection_select_view layout,
 * showing patent name, upload time, creator, first image and a radio button driven by each item's
 * isCheck flag. A tap on the edit_ll area hands the row position to the OnClickPatent listener,
 * and the checked state shows a new value only after isCheck changes and the row is bound again.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.model.PatentInfo
import com.rennotia.jszt.util.GlideOptions

import notL.common.library.adapter.BaseRecyclerAdapter3

class PatentSelectAdapter(val context: Context, patentInfos: ArrayList<PatentInfo>) : BaseRecyclerAdapter3<PatentInfo>(patentInfos) {

    /**
     * Null until setOnClickPatent is called, so row taps do nothing before then.
     */
    private var onClickPatent: OnClickPatent? = null

    private var clickPosition = -1

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.inspection_select_view, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: PatentInfo?, position: Int) {
        val inspImgIv = holder.getView<ImageView>(R.id.insp_img_iv)
        val inspDateTv = holder.getView<TextView>(R.id.insp_date_tv)
        val inspNameTv = holder.getView<TextView>(R.id.insp_name_tv)
        val inspCreateTv = holder.getView<TextView>(R.id.insp_create_tv)
        val editLl = holder.getView<LinearLayout>(R.id.edit_ll)
        val radioButton = holder.view.findViewById<RadioButton>(R.id.radio_btn)
        // Each text falls back to an empty string, so a null bean shows a blank name and only the
        // label prefixes on the other two lines.
        inspNameTv.text = bean?.patentName ?: ""
        inspDateTv.text = "上传时间:" + (bean?.createTime ?: "")
        inspCreateTv.text = "创建人:" + (bean?.createUser ?: "")
        // The safe chain yields null for a null bean or list, so isNullOrEmpty is true and the
        // default image is used; otherwise only the first image is shown.
        if (!bean?.imgList.isNullOrEmpty()) {
            Glide.with(context)
                    .load(bean?.imgList?.get(0)?.imgUrl ?: "")
                    .apply(GlideOptions.productImgOption())
                    .into(inspImgIv)
        } else {
            // Clearing stops a load still pending on this recycled view from landing after the
            // default image is set.
            Glide.with(context).clear(inspImgIv)
            inspImgIv.setImageResource(R.mipmap.ic_default_image)
        }
        radioButton.isClickable = true
        // The final non-clickable state means the radio button cannot be toggled apart from
        // isCheck.
        radioButton.isClickable = false
        radioButton.isChecked = bean?.isCheck ?: false
        // The lambda captures the position from this bind.
        editLl.setOnClickListener { onClickPatent?.onClick(position) }
    }

    interface OnClickPatent {
        fun onClick(position: Int)
    }

    fun getOnClickPatent(): OnClickPatent? {
        return onClickPatent
    }

    fun setOnClickPatent(onClickPatent: OnClickPatent?) {
        this.onClickPatent = onClickPatent
    }

    fun setClickPosition(clickPosition: Int) {
        this.clickPosition = clickPosition
    }
}
