/*
 * Shows RelationInfo entries as single-choice rows from artist_select_view: avatar, name, intro,
 * and an info line built from phone and certification type. The radio button's checked state is
 * read only from each bean's isCheck, not from clickPosition. Taps on the id_check_lv container
 * are passed to onCheckedListener with the row position. The mark therefore changes only after
 * isCheck is updated and the row is bound again.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.util.GlideOptions
import notL.common.library.adapter.BaseRecyclerAdapter

//自定义RelationSelectAdapter类
//传参构造方法
class RelationSelectAdapter(val context: Context,relationInfos:ArrayList<RelationInfo>)
    : BaseRecyclerAdapter<RelationInfo>(relationInfos){
    //记录单选按钮选中的位置,默认为-1,表示没有选中
    var clickPosition = -1
    /**
     * When this is null, tapping a row has no effect.
     */
    var onCheckedListener:OnCheckedListener?=null

    //初始化控件方法
    override fun initView(): View {
        //创建一个View，然后获取相应控件
        //(1)获取冲气服务，物品布局装进这个View
        val view = LayoutInflater.from(context).inflate(R.layout.artist_select_view,null)
        //(2)返回View
        return view
    }

    //控件赋值，赋值语句填写
    override fun convert(holder: ViewHolder, bean: RelationInfo?, position: Int) {
        //先获取每一项布局中的控件
        val avatarIv = holder.view.findViewById<ImageView>(R.id.artist_avatar_iv)
        val infoTv = holder.view.findViewById<TextView>(R.id.info_tv)
        val radioButton = holder.view.findViewById<RadioButton>(R.id.radio_btn)
        //简介设置
        var introTv = holder.view.findViewById<TextView>(R.id.artist_introduction_tv)
        // A null intro is replaced by fixed default text.
        var intro = bean?.intro ?: "星辰科技"
        introTv.text =intro
        val nameTv = holder.view.findViewById<TextView>(R.id.artist_name_tv)
        nameTv.text = bean?.name
        Glide.with(context).load(bean?.imgUrl)
            .apply(GlideOptions.avatarOption()).into(avatarIv)
        // The button ignores direct taps, so its state cannot drift from isCheck; selection goes
        // through the container instead.
        radioButton.isClickable = false
        radioButton.isChecked = bean?.isCheck?:false
        val selectLv = holder.view.findViewById<LinearLayout>(R.id.id_check_lv)
        selectLv.setOnClickListener {
            onCheckedListener?.onCheck(position = position)
        }
        // Example: phone "123" with type "1" gives "123  认证企业". No phone and a type other than "0"
        // or "1" gives empty text.
        val info = StringBuffer()
        if (!TextUtils.isEmpty(bean?.phone)) {
            info.append("${bean?.phone}  ")
        }
        if (bean?.type == "1") {
            info.append("认证企业")
        } else if (bean?.type== "0") {
            info.append("认证从业者")
        }
        infoTv.text = info.toString()
    }


    /**
     * Only the position is passed, so the host must locate and update the matching item itself.
     */
    interface OnCheckedListener{
        fun onCheck(position: Int)
    }
}
