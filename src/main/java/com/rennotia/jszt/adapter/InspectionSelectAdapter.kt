/*
 * Binds InspectionInfo items into selectable rows showing name, upload time, creator, first image
 * and a radio button mirroring each item's isCheck flag. Taps on the edit_ll area pass the row
 * position to the OnClickInspection listener, and the radio button changes only when isCheck
 * changes and the row is bound again.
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
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.util.GlideOptions

import notL.common.library.adapter.BaseRecyclerAdapter3

class InspectionSelectAdapter(val context: Context, inspectionInfo: ArrayList<InspectionInfo>) : BaseRecyclerAdapter3<InspectionInfo>(inspectionInfo) {

    /**
     * Stays null until setOnClickInspection is called, and row taps are ignored until then.
     */
    private var onClickInspection: OnClickInspection? = null

    private var clickPosition = -1

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.inspection_select_view, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: InspectionInfo?, position: Int) {
        val inspImgIv = holder.getView<ImageView>(R.id.insp_img_iv)
        val inspDateTv = holder.getView<TextView>(R.id.insp_date_tv)
        val inspNameTv = holder.getView<TextView>(R.id.insp_name_tv)
        val inspCreateTv = holder.getView<TextView>(R.id.insp_create_tv)
        val editLl = holder.getView<LinearLayout>(R.id.edit_ll)
        val radioButton = holder.view.findViewById<RadioButton>(R.id.radio_btn)
        // A null bean or null field shows an empty string, so a null bean leaves only the bare
        // label prefixes on the date and creator lines.
        inspNameTv.text = bean?.checkoutName ?: ""
        inspDateTv.text = "上传时间:" + (bean?.createTime ?: "")
        inspCreateTv.text = "创建人:" + (bean?.createUser ?: "")
        // A null bean or null list makes isNullOrEmpty true and takes the default-image branch;
        // otherwise only the first image is loaded.
        if (!bean?.imgList.isNullOrEmpty()) {
            Glide.with(context)
                    .load(bean?.imgList?.get(0)?.imgUrl ?: "")
                    .apply(GlideOptions.productImgOption())
                    .into(inspImgIv)
        } else {
            // Clearing cancels any load still pending on this recycled view so it cannot replace
            // the default image later.
            Glide.with(context).clear(inspImgIv)
            inspImgIv.setImageResource(R.mipmap.ic_default_image)
        }
        radioButton.isClickable = true
        // Ending non-clickable means a tap cannot toggle the radio button apart from isCheck.
        radioButton.isClickable = false
        radioButton.isChecked = bean?.isCheck ?: false
        // The lambda keeps the position from this bind.
        editLl.setOnClickListener { onClickInspection?.onClick(position) }
    }

    interface OnClickInspection {
        fun onClick(position: Int)
    }

    fun getOnClickInspection(): OnClickInspection? {
        return onClickInspection
    }

    fun setOnClickInspection(onClickInspection: OnClickInspection?) {
        this.onClickInspection = onClickInspection
    }

    fun setClickPosition(clickPosition: Int) {
        this.clickPosition = clickPosition
    }
}
