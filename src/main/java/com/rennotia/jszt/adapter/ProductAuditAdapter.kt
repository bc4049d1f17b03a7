/*
 * Binds each ProductDetailInfo row into the product_audit_view layout. It loads the product image
 * with Glide, fills in the name, upload time and category text, then picks an audit icon and label
 * from the nested shFlowInfo. The state is chosen in two stages: shStatus decides first, and when
 * it is "1", shOp picks the outcome. Afterwards, shNow equal to "99" replaces whatever was chosen
 * with the passed icon and label. A click position and an OnAuditFlowClick listener are stored
 * through setters.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProductDetailInfo
import com.rennotia.jszt.util.GlideOptions

import notL.common.library.adapter.BaseRecyclerAdapter3

/**
 * 产品审核适配器
 */
class ProductAuditAdapter (
        val context: Context,
        productDetailInfo: ArrayList<ProductDetailInfo>
) : BaseRecyclerAdapter3<ProductDetailInfo>(productDetailInfo) {

    /**
     * Holds -1, which is outside any valid adapter position, until setClickPosition stores a real
     * one.
     */
    private var clickPosition: Int = -1

    /** 修改产品点击事件*/
    private var onAuditFlowClick: OnAuditFlowClick? = null

    fun setClickPosition(clickPosition: Int) {
        this.clickPosition = clickPosition
    }

    fun setOnAuditFlowClick(onAuditFlowClick: OnAuditFlowClick) {
        this.onAuditFlowClick = onAuditFlowClick
    }

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.product_audit_view, parent, false)
    }

    /**
     * The bean may be null, so every field is read through safe calls and a null bean shows only
     * fallback text. The layout must contain all six looked-up ids, because findViewById results
     * are used as non-null views.
     */
    override fun convert(holder: ViewHolder, bean: ProductDetailInfo?, position: Int) {
        val productImgIv = holder.view.findViewById<ImageView>(R.id.product_img_iv)
        val productDateTv = holder.view.findViewById<TextView>(R.id.product_date_tv)
        val productNameTv = holder.view.findViewById<TextView>(R.id.product_name_tv)
        val productAuditIv = holder.view.findViewById<ImageView>(R.id.product_audit_iv)
        val productTypetv = holder.view.findViewById<TextView>(R.id.product_type_tv)
        val productAuditTv = holder.view.findViewById<TextView>(R.id.product_audit_tv)

        Glide.with(context)
                .load(bean?.productImgUrl)
                .apply(GlideOptions.productImgOption())
                .into(productImgIv)
        // A missing name shows the placeholder label instead of an empty cell.
        productNameTv.text = bean?.productName ?: "暂未名称"
        // The prefix is always shown; a null sqTime leaves it followed by nothing.
        productDateTv.text = "上传时间: " + (bean?.shFlowInfo?.sqTime ?: "")
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the "无"
        // category label.
        if (TextUtils.isEmpty(bean?.productTypeName)){
            productTypetv.text = "品类:无"
        } else{
            productTypetv.text = "品类:" + bean?.productTypeName
        }

        val status = bean?.shFlowInfo?.shStatus
        val shOp = bean?.shFlowInfo?.shOp

        // The branches are checked in order: a null status means the item is not yet submitted,
        // "0" shows the auditing state, and "1" defers to shOp.
        when {
            status == null -> {
                productAuditTv.text = "待提交"
                productAuditIv.setImageResource(R.mipmap.ic_pengding)
            }
            status == "0" -> {
                productAuditIv.setImageResource(R.mipmap.ic_auditing)
                productAuditTv.text = "审核中"
            }
            status == "1" -> {
                // An empty shOp still counts as auditing. "1001" and "1002" produce the same
                // not-passed icon and text.
                when (shOp) {
                    "" -> {
                        productAuditIv.setImageResource(R.mipmap.ic_auditing)
                        productAuditTv.text = "审核中"
                    }
                    "1000" -> {
                        productAuditIv.setImageResource(R.mipmap.ic_audit_pass)
                        productAuditTv.text = "已通过"
                    }
                    "1001" -> {
                        productAuditIv.setImageResource(R.mipmap.ic_audit_no_pass)
                        productAuditTv.text = "未通过"
                    }
                    "1002" -> {
                        productAuditIv.setImageResource(R.mipmap.ic_audit_no_pass)
                        productAuditTv.text = "未通过"
                    }
                    else -> {}
                }
            }
            else -> {}
        }

        // This check runs after the when block, so it overrides it. For example, shStatus "0" with
        // shNow "99" first sets "审核中" and then ends as "已通过".
        if (bean?.shFlowInfo?.shNow == "99"){
            productAuditIv.setImageResource(R.mipmap.ic_audit_pass)
            productAuditTv.text = "已通过"
        }
    }

    /**
     * Both callbacks receive the adapter position of the row the action concerns.
     */
    interface OnAuditFlowClick{
        fun onModifyClick(position :Int)
        fun onAuditFlowClick(position :Int)
    }
}
