/*
 * Binds each ProductFlowInfo row: the flow name, author name, description and an image loaded with
 * Glide. A tap on the image is forwarded with that image's URL to the public onFlowImageClick
 * listener.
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
import com.rennotia.jszt.model.ProductFlowInfo

import notL.common.library.adapter.BaseRecyclerAdapter3

/**
 * 产品流适配器
 */
class ProductFlowAdapter (
        val context: Context,
        productFlowInfo: ArrayList<ProductFlowInfo>
) : BaseRecyclerAdapter3<ProductFlowInfo>(productFlowInfo) {

    /**
     * Public and nullable; while it is null, image taps are ignored.
     */
    var onFlowImageClick: OnFlowImageClick? = null

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.product_flow_view, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: ProductFlowInfo?, position: Int) {
        holder.view.findViewById<TextView>(R.id.flow_name_tv).text = bean?.flowName
        holder.view.findViewById<TextView>(R.id.artist_name_tv).text = bean?.authorList?.name ?: ""
        holder.view.findViewById<TextView>(R.id.flow_des).text = bean?.flowDesc
        val flowImg = holder.view.findViewById<ImageView>(R.id.flow_img)
        // A missing image URL is passed to Glide as "" rather than null.
        Glide.with(context).load(bean?.flowImg?.imgUrl ?: "").into(flowImg)
        // The listener is replaced on each bind and captures the current bean, so a recycled view
        // reports the URL of the row it now shows. onFlowImageClick is read at tap time, so a
        // listener set after binding still receives taps.
        flowImg.setOnClickListener {
            onFlowImageClick?.onImageClick(bean?.flowImg?.imgUrl ?: "")
        }
    }

    interface OnFlowImageClick{
        fun onImageClick(url: String)
    }
}
