/*
 * Binds ArtistInfo items into a selectable list, and each row shows an avatar, a name and an
 * introduction. The introduction folds to three lines or expands to full length when the detail
 * label is tapped. The fold state is written back to the bean's maxLine, so a recycled row redraws
 * in the state the user left it. The radio button takes no clicks, so its checked state comes only
 * from isCheck at bind time.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ArtistInfo
import com.rennotia.jszt.util.GlideOptions
import notL.common.library.adapter.BaseRecyclerAdapter
import java.util.ArrayList

/**
 *艺人选择适配器
 */
class ArtistSelectAdapter(val context: Context,artistInfos: ArrayList<ArtistInfo>):BaseRecyclerAdapter<ArtistInfo>(artistInfos) {

    var clickPosition=-1

    override fun initView(): View {
        return LayoutInflater.from(context).inflate(R.layout.artist_select_view,null)
    }

    override fun convert(holder: ViewHolder, bean: ArtistInfo?, position: Int) {
        val avatarIv=holder.getView<ImageView>(R.id.artist_avatar_iv)
        val detailIv=holder.getView<TextView>(R.id.artist_detail_tv)
        val radioButton=holder.view.findViewById<RadioButton>(R.id.radio_btn)
        val introTv=holder.getView<TextView>(R.id.artist_introduction_tv)
        introTv.text=bean?.artistIntro
        holder.getView<TextView>(R.id.artist_name_tv).text=bean?.label
        Glide.with(context)
            .load(bean?.avatar)
            .apply(GlideOptions.avatarOption())
            .into(avatarIv)
        radioButton.isClickable=false
        radioButton.isChecked= bean?.isCheck ?:false
        // A null bean or null maxLine falls back to 3, the folded state, and the detail label
        // below is chosen to match it.
        introTv.maxLines=bean?.maxLine ?:3
        if (introTv.maxLines==3){
            detailIv.text="详情"
        }else if (introTv.maxLines==Int.MAX_VALUE){
            detailIv.text="收起"
        }
        // Each tap flips between 3 and Int.MAX_VALUE and stores the choice in bean.maxLine, so
        // scrolling the row away and back keeps it expanded or folded.
        detailIv.setOnClickListener{
            if (introTv.maxLines==Int.MAX_VALUE){
                introTv.maxLines=3
                bean?.maxLine=3
                detailIv.text="详情"
            }else if (introTv.maxLines==3){
                introTv.maxLines=Int.MAX_VALUE
                bean?.maxLine=Int.MAX_VALUE
                detailIv.text="收起"
            }
        }
    }
}
