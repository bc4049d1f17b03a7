/*
 * Shows ProductTemplateInfo items as rows inflated from product_template_view, with the template
 * name and its creation time. The raw createTime string is first converted to milliseconds by
 * DateTimeUtil.getTimeMill, then turned into display text by DateTimeUtil.formatDate. It declares
 * an edit/delete listener interface with the same shape as the stage adapter's.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProductTemplateInfo
import com.rennotia.jszt.util.DateTimeUtil
import notL.common.library.adapter.BaseRecyclerAdapter3

//自定义ProductTemplateAdapter类
//传参构造方法
class ProductTemplateAdapter(val context: Context, productTemplateInfo: ArrayList<ProductTemplateInfo>)
    : BaseRecyclerAdapter3<ProductTemplateInfo>(productTemplateInfo) {
    //自定义编辑删除按钮点击事件监听器
    var onClickProductEdit: OnClickProductEdit?=null

    //初始化控件方法
    override fun initView(parent: ViewGroup): View {
        //创建一个View，然后获取相应控件
        //(1)获取冲气服务，物品布局装进这个View
        val view = LayoutInflater.from(context).inflate(R.layout.product_template_view,parent,false)
        //(2)返回View
        return view
    }

    //控件赋值，赋值语句填写
    override fun convert(holder: ViewHolder, bean: ProductTemplateInfo?, position: Int) {
        //先获取每一项布局中的控件
        val productNameTv = holder.view.findViewById<TextView>(R.id.product_name_tv)
        val productDateTv = holder.view.findViewById<TextView>(R.id.product_date_tv)

        //开始赋值
        productNameTv.text = "${bean?.templateName?:""}"
        // A null bean or createTime is replaced by an empty string, so getTimeMill always receives
        // a non-null value; what it returns for that input is up to DateTimeUtil.
        productDateTv.text = DateTimeUtil.formatDate(DateTimeUtil.getTimeMill(bean?.createTime?:""))

    }
    //定义编辑删除按钮事件监听接口OnClickProductEdit
    //根据position获取对应的数据
    interface OnClickProductEdit{
        /**
         * Callbacks carry only the position, which the host resolves against its own list.
         */
        fun onEditClick(position: Int)
        fun onDelClick(position: Int)
    }
}
