/*
 * Binds ProductDetailInfo items into audit list rows. Each row shows a cover image loaded through
 * Glide, the product name, the upload time from shFlowInfo.sqTime and a category line. The audit
 * icon and label come from shFlowInfo.shStatus, and when the status is "1" they come from shOp. A
 * missing shFlowInfo makes both values null, and then neither the icon nor the label is set.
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
import java.util.ArrayList

/**
 *审核作品适配器
 */
class AuditProductAdapter(val context: Context,productDetailInfo:ArrayList<ProductDetailInfo>):BaseRecyclerAdapter3<ProductDetailInfo>(productDetailInfo) {

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.audit_product_view,parent,false)
    }

    override fun convert(holder: ViewHolder, bean: ProductDetailInfo?, position: Int) {
        val productImgIv=holder.getView<ImageView>(R.id.product_img_iv)
        val productDateTv=holder.getView<TextView>(R.id.product_date_tv)
        val productNameTv=holder.getView<TextView>(R.id.product_name_tv)
        val productAuditIv=holder.getView<ImageView>(R.id.product_audit_iv)
        val productTypetv=holder.getView<TextView>(R.id.product_type_tv)
        val productAuditTv=holder.getView<TextView>(R.id.product_audit_tv)

        Glide.with(context).load(bean?.productImgUrl)
            .apply(GlideOptions.productImgOption())
            .into(productImgIv)
        // Only a null name falls back to the placeholder text, and an empty string is shown as it
        // is.
        productNameTv.text=bean?.productName?:"暂未名称"
        // A missing shFlowInfo or sqTime leaves the prefix followed by nothing.
        productDateTv.text="上传时间: ${bean?.shFlowInfo?.sqTime?:""}"
        //作品类型判断
        if(TextUtils.isEmpty(bean?.productTypeName)){
            productTypetv.text="品类:无"
        }else{
            productTypetv.text="品类:${bean?.productTypeName}"
        }
        //审核状态判断
        val status=bean?.shFlowInfo?.shStatus
        // Only "0" and "1" are matched and there is no else branch. Any other value, or null, sets
        // neither the icon nor the label in this bind.
        when(status){
            //待审核状态
            "0"-> {
                productAuditIv.setImageResource(R.mipmap.ic_auditing)
                productAuditTv.text="待审核"
            }
            //审核结束
            "1"-> {
                // Under status "1", an empty shOp still shows the pending icon and label. A null
                // shOp matches none of the four strings.
                when(bean?.shFlowInfo?.shOp){
                    //待审核
                    ""->{
                        productAuditIv.setImageResource(R.mipmap.ic_auditing)
                        productAuditTv.text="待审核"
                    }
                    //审核通过
                    "1000"->{
                        productAuditIv.setImageResource(R.mipmap.ic_audit_pass)
                        productAuditTv.text="已同意"
                    }
                    //审核退回
                    "1001"->{
                        productAuditIv.setImageResource(R.mipmap.ic_audit_no_pass)
                        productAuditTv.text="已退回"
                    }
                    //审核不通过
                    "1002"->{
                        productAuditIv.setImageResource(R.mipmap.ic_audit_no_pass)
                        productAuditTv.text="未同意"
                    }
                }
            }
        }
    }
}
