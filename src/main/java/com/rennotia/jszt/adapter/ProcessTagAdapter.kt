/*
 * Shows each ProductTagInfo as a text chip that joins tagName and tagText and uses pressed or
 * normal styling based on the item's isChecked flag.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProductTagInfo
import notL.common.library.adapter.BaseRecyclerAdapter3
import org.jetbrains.anko.textColor

class ProcessTagAdapter(val context: Context, productTagInfos: ArrayList<ProductTagInfo>) :
    BaseRecyclerAdapter3<ProductTagInfo>(productTagInfos) {

    override fun initView(parent: ViewGroup): View {
        val mView = LayoutInflater.from(context).inflate(R.layout.process_tag_item, parent, false)
        return mView
    }

    override fun convert(holder: ViewHolder, bean: ProductTagInfo?, position: Int) {
        val tv = holder.view.findViewById<TextView>(R.id.tag_name)
        // The separator "：" and tagText are added only when tagText is non-empty; e.g. name "A"
        // with empty text shows "A", while an empty name with text "B" shows "：B".
        val tagBuffer = StringBuilder()
        if (!TextUtils.isEmpty(bean?.tagName)) {
            tagBuffer.append(bean?.tagName)
        }
        if (!TextUtils.isEmpty(bean?.tagText)) {
            tagBuffer.append("：")
            tagBuffer.append(bean?.tagText)
        }
        tv.text = tagBuffer.toString()

        // A null bean or null isChecked gets the normal style; text colour and background are both
        // set on every bind, so a recycled chip never keeps the other style.
        if (bean?.isChecked == true) {
            tv.textColor = ContextCompat.getColor(context, R.color.white)
            tv.background = ContextCompat.getDrawable(context, R.drawable.tag_press_bg)
        } else {
            tv.textColor = ContextCompat.getColor(context, R.color.dark_red)
            tv.background = ContextCompat.getDrawable(context, R.drawable.tag_normal_bg)
        }

    }
}
