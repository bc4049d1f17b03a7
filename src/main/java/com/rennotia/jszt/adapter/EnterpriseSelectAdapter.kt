/*
 * Binds each EnterpriseInfo to an enterprise_select_view row that shows the item's label next to a
 * radio button. The button's checked state mirrors the item's isCheck flag.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.rennotia.jszt.R
import com.rennotia.jszt.model.EnterpriseInfo
import notL.common.library.adapter.BaseRecyclerAdapter

class EnterpriseSelectAdapter(
    val context: Context, enterpriseInfo: ArrayList<EnterpriseInfo>
) : BaseRecyclerAdapter<EnterpriseInfo>(enterpriseInfo) {

    private var clickPosition = -1

    override fun initView(): View {
        return LayoutInflater.from(context).inflate(R.layout.enterprise_select_view, null)
    }

    fun setClickPosition(clickPosition: Int) {
        this.clickPosition = clickPosition
    }

    override fun convert(holder: ViewHolder, bean: EnterpriseInfo?, position: Int) {

     var radioBtn: RadioButton = holder.view.findViewById(R.id.radio_btn)
        holder.getView<TextView>(R.id.enterprise_name).text = bean?.label
        // Taps on the radio button are turned off, so its state changes only when the row is
        // rebound from isCheck. A null bean shows an empty label and an unchecked button.
        radioBtn.isClickable = false
        radioBtn.isChecked = bean?.isCheck ?: false
    }
}
