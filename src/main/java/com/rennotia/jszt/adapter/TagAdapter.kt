/*
 * Shows each ProductTagInfo as a row holding a RadioButton from tag_item; the button's text and
 * checked state come from the bean, and a null bean shows empty text, unchecked.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProductTagInfo
import notL.common.library.adapter.BaseRecyclerAdapter3

class TagAdapter(val context: Context, productTagInfos: ArrayList<ProductTagInfo>): BaseRecyclerAdapter3<ProductTagInfo>(productTagInfos) {

    override fun initView(parent: ViewGroup): View {

        return LayoutInflater.from(context).inflate(R.layout.tag_item, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: ProductTagInfo?, position: Int) {
        holder.view.findViewById<RadioButton>(R.id.tag_rb).text = bean?.tagName ?: ""
        holder.view.findViewById<RadioButton>(R.id.tag_rb).isChecked = bean?.isChecked ?: false
        // The button is made non-clickable so a tap never toggles it on its own; its checked state
        // changes only when the bean changes and the row is bound again.
        holder.view.findViewById<RadioButton>(R.id.tag_rb).isClickable = false
    }

}
