package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProductTagInfo
import notL.common.library.adapter.BaseRecyclerAdapter3

//自定义SingleTagAdapter类
//传参构造方法
class SingleTagAdapter(val context: Context, baseDataInfo:ArrayList<ProductTagInfo>)
    : BaseRecyclerAdapter3<ProductTagInfo>(baseDataInfo){
    //初始化控件方法
    override fun initView(parent: ViewGroup): View {
        //创建一个View，然后获取相应控件
        //(1)获取冲气服务，物品布局装进这个View
        val view = LayoutInflater.from(context).inflate(R.layout.tag_single_view,parent,false)
        //(2)返回View
        return view
    }

    //控件赋值，赋值语句填写
    override fun convert(holder: ViewHolder, bean: ProductTagInfo?, position: Int) {
        //先获取每一项布局中的控件
        //R.id，设置id_name控件id
        val view = holder.view.findViewById<TextView>(R.id.id_name)
        //开始赋值
        view.text = bean?.tagName
    }
}
