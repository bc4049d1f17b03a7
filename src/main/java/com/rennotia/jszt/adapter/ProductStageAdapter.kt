/*
 * Shows a list of ProductDetailInfo items as rows inflated from product_stage_view. Each row shows
 * the product name, and the upload time and uploader taken from the nested shFlowInfo. It loads
 * the product image with Glide, or shows a default image when there is no URL. Taps on a row's
 * edit and delete views are passed to the optional onClickProductEdit listener, identified only by
 * the row position.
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
import com.rennotia.jszt.model.ProductDetailInfo
import com.rennotia.jszt.util.GlideOptions
import notL.common.library.adapter.BaseRecyclerAdapter3

//自定义ProductStageAdapter类
//传参构造方法
class ProductStageAdapter(val context: Context, productDetailInfo: ArrayList<ProductDetailInfo>)
    : BaseRecyclerAdapter3<ProductDetailInfo>(productDetailInfo) {
    //自定义编辑删除按钮点击事件监听器
    var onClickProductEdit: OnClickProductEdit?=null

    //初始化控件方法
    override fun initView(parent: ViewGroup): View {
        //创建一个View，然后获取相应控件
        //(1)获取冲气服务，物品布局装进这个View
        val view = LayoutInflater.from(context).inflate(R.layout.product_stage_view,parent,false)
        //(2)返回View
        return view
    }

    //控件赋值，赋值语句填写
    override fun convert(holder: ViewHolder, bean: ProductDetailInfo?, position: Int) {
        //先获取每一项布局中的控件
        val productImgIv = holder.view.findViewById<ImageView>(R.id.product_img_iv)
        val productDateTv = holder.view.findViewById<TextView>(R.id.product_date_tv)
        val productNameTv = holder.view.findViewById<TextView>(R.id.product_name_tv)
        val productCreateTv = holder.view.findViewById<TextView>(R.id.product_create_tv)
        val productEditTv = holder.view.findViewById<TextView>(R.id.product_edit_tv)
        val productDelTv = holder.view.findViewById<TextView>(R.id.product_del_tv)

        //开始赋值
        productNameTv.text = "${bean?.productName?:""}"
        // The null-safe chain means a missing bean or shFlowInfo still shows the label with an
        // empty value, for example "上传时间: ".
        productDateTv.text = "上传时间: ${bean?.shFlowInfo?.sqTime?:""}"
        productCreateTv.text = "上传者:${bean?.shFlowInfo?.sqUserName?:""}"

        // The listener is read when the tap happens, so setting onClickProductEdit after binding
        // still works; the position is the one captured when this row was bound.
        productEditTv.setOnClickListener {
            onClickProductEdit?.onEditClick(position)
        }
        productDelTv.setOnClickListener {
            onClickProductEdit?.onDelClick(position)
        }

        // Rows are recycled, so both branches must reset the ImageView.
        if (bean?.productImgUrl!=null){
            Glide.with(context)
                .load("${bean?.productImgUrl?:""}")
                .apply(GlideOptions.productImgOption())
                .into(productImgIv)
        }else{
            // Cancels any Glide load still pending for this reused ImageView, so an earlier row's
            // image cannot arrive after the default image is set.
            Glide.with(context).clear(productImgIv)
            productImgIv.setImageResource(R.mipmap.ic_default_image)
        }

    }
    //定义编辑删除按钮事件监听接口OnClickProductEdit
    //根据position获取对应的数据
    interface OnClickProductEdit{
        /**
         * Only the position is passed, so the host must map it back to its own item list.
         */
        fun onEditClick(position: Int)
        fun onDelClick(position: Int)
    }
}
