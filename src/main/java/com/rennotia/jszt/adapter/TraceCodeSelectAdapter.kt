/*
 * Binds each TraceCodeInfo to a row that shows its image (loaded by Glide), name, specification
 * text and a radio button that mirrors isCheck. The adapter stores no selection itself. It
 * forwards taps to onCheckedListener as row positions: the check area reports onCheck, while the
 * image and the trace_code_ll area both report onImgClick. The radio button cannot be clicked, so
 * a selection only appears after the listener updates isCheck and the row is bound again.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.model.TraceCodeInfo
import notL.common.library.adapter.BaseRecyclerAdapter3

class TraceCodeSelectAdapter(val context: Context, rraceCodeInfo: ArrayList<TraceCodeInfo>): BaseRecyclerAdapter3<TraceCodeInfo>(rraceCodeInfo) {
    /**
     * While this is null, every tap on a row is ignored, because each handler calls it with a safe
     * call.
     */
    var onCheckedListener: OnCheckedListener? = null

    var clickPosition = -1

    interface OnCheckedListener{
        fun onCheck(position: Int)
        fun onImgClick(view: ImageView, position: Int)
    }

    override fun initView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.trace_code_select_view, parent, false)
    }

    override fun convert(holder: ViewHolder, bean: TraceCodeInfo?, position: Int) {
        val traceCodeIv = holder.view.findViewById<ImageView>(R.id.trace_code_iv)
        val traceCodeNameIv = holder.view.findViewById<TextView>(R.id.trace_code_name_tv)
        val traceCodeDescIv = holder.view.findViewById<TextView>(R.id.trace_code_desc_tv)
        val radioButton = holder.view.findViewById<RadioButton>(R.id.radio_btn)
        traceCodeNameIv.text = bean?.codeName
        traceCodeDescIv.text = bean?.codeSpecification
        Glide.with(context).load(bean?.codeImgUrl).into(traceCodeIv)
        // This stops the radio button from toggling itself, so it can only show the bean's isCheck
        // value as set on the next line.
        radioButton.isClickable = false
        radioButton.isChecked = bean?.isCheck ?: false

        // The handlers are set again on every bind, so a recycled view reports the position of the
        // row it now shows and not the one it showed before.
        traceCodeIv.setOnClickListener {
            onCheckedListener?.onImgClick(traceCodeIv, position)
        }
        holder.view.findViewById<LinearLayout>(R.id.id_check_lv).setOnClickListener {
            onCheckedListener?.onCheck(position)
        }
        // A tap on this area is treated like a tap on the image: the listener also gets the image
        // view.
        holder.view.findViewById<LinearLayout>(R.id.trace_code_ll).setOnClickListener{
            onCheckedListener?.onImgClick(traceCodeIv, position)
        }

    }

}
