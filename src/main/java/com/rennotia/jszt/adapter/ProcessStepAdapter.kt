/*
 * Shows an editable list of ProductFlowInfo steps, each with a number badge, name and description
 * fields, an author label, and an image with a delete control. Edits and taps don't change the
 * list here; each one goes with its row position to the OnProductFlowListener set by the host.
 * Views are recycled, so convert first removes the text watchers stored in each EditText's tag,
 * then fills the fields, and only then attaches new watchers. setActionType("detail") makes rows
 * read-only.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProductFlowInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.widget.common.EditEmojiFilter
import notL.common.library.adapter.BaseRecyclerAdapter3
import org.jetbrains.anko.imageResource

class ProcessStepAdapter(
    val context: Context,
    private val productFlowInfos: ArrayList<ProductFlowInfo>
) : BaseRecyclerAdapter3<ProductFlowInfo>(productFlowInfos) {

    /**
     * Callbacks for actions on a row; each one receives the position the row was bound at.
     */
    interface OnProductFlowListener{
        fun onFlowAuthClick(position: Int)
        fun onNameTextChanged(position: Int,data:String)
        fun onDescTextChanged(position: Int,data:String)
        fun onFlowImgClick(position: Int)
        fun onDelFlowImgClick(position: Int)
        fun onDeleteFlowClick(position: Int)
        fun onAddFlowClick(position: Int)
    }

    private var flowInfo : ProductFlowInfo? = null
    private var onProductFlowListener : OnProductFlowListener? = null
    /**
     * convert compares this with "detail"; any other value leaves rows editable.
     */
    private var actionType = ""

    fun setActionType(actionType:String){
        this.actionType = actionType
    }

    fun setOnProductFlowListener(onProductFlowListener: OnProductFlowListener){
        this.onProductFlowListener = onProductFlowListener
    }

    override fun initView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.process_flow_view, parent, false)
        return view
    }

    override fun convert(holder: ViewHolder, bean: ProductFlowInfo?, position: Int) {
        val flowName = holder.view.findViewById<EditText>(R.id.flow_name_tv)
        val flowAuth = holder.view.findViewById<TextView>(R.id.flow_auth_tv)
        val flowDes = holder.view.findViewById<EditText>(R.id.flow_des_tv)
        val flowImg = holder.view.findViewById<ImageView>(R.id.flow_iv)
        val flowNumTv = holder.view.findViewById<TextView>(R.id.flow_num)
        val delView = holder.view.findViewById<LinearLayout>(R.id.ll_del)
        val delIv = holder.view.findViewById<ImageView>(R.id.iv_del)
        val lineView = holder.view.findViewById<View>(R.id.line_view)

        // Filters are set again on every bind: EditEmojiFilter runs first, then names are capped
        // at 5 characters and descriptions at 10, matching the hints set below.
        flowName.filters = arrayOf(
            EditEmojiFilter(context),
            InputFilter.LengthFilter(5)
        )

        flowDes.filters = arrayOf(
            EditEmojiFilter(context),
            InputFilter.LengthFilter(10)
        )

        // Recycled views still carry the watcher of the previous item in their tag
        if(flowName.tag is TextWatcher){
            flowName.removeTextChangedListener(flowName.tag as TextWatcher)
        }

        if(flowDes.tag is TextWatcher){
            flowDes.removeTextChangedListener(flowDes.tag as TextWatcher)
        }

        // The divider is hidden only on the last row; e.g. with 3 steps, position 2 has no line
        // below it.
        if(position == productFlowInfos.size -1){
            lineView.visibility = View.INVISIBLE
        }else{
            lineView.visibility = View.VISIBLE
        }

        flowAuth?.setOnClickListener(null)
        flowImg?.setOnClickListener(null)

        // Detail mode hides the image delete icon and disables both text fields and the author
        // picker, but the image keeps its click listener.
        if(actionType == "detail"){
            delIv.visibility = View.GONE
            flowName.isEnabled = false
            flowAuth.isEnabled = false
            flowDes.isEnabled = false
        }else{
            delIv.visibility = View.VISIBLE
            flowName.isEnabled = true
            flowAuth.isEnabled = true
            flowDes.isEnabled = true
        }

        flowInfo = bean

        // Empty or null values clear the field explicitly, so a recycled row never shows the
        // previous item's text.
        if (TextUtils.isEmpty(bean?.flowName)) {
            flowName.hint = "5个字以内"
            flowName.setText("")
        } else {
            flowName.setText(bean?.flowName)
        }

        if (TextUtils.isEmpty(bean?.flowDesc)) {
            flowDes.hint = "10个字以内"
            flowDes.setText("")
        } else {
            flowDes.setText(bean?.flowDesc)
        }

        val authorName = bean?.authorList?.name ?: "选择作者"
        flowAuth.text = authorName
        flowNumTv.text = (position+1).toString()
        // The badge drops from text size 10 to 7 once the number has three digits; e.g. position
        // 99 shows "100" at size 7.
        if(position + 1 >= 100){
            flowNumTv.textSize = 7f
        }else{
            flowNumTv.textSize = 10f
        }

        // With no image URL, clearing the view in Glide cancels any pending load for the previous
        // item before the placeholder is set, and the delete area is hidden.
        if(bean?.flowImg?.imgUrl == null){
            Glide.with(context).clear(flowImg)
            flowImg.imageResource = R.mipmap.placeholder_img
            delView.visibility = View.GONE
        }else{
            Glide.with(context).load(bean.flowImg?.imgUrl)
                .apply(GlideOptions.flowOption())
                .into(flowImg)
            delView.visibility = View.VISIBLE
        }

        val flowNameWatcher = object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Only edits made while the field has focus are reported, so the setText calls
                // above are not sent back as user input.
                if(flowName.isFocused){
                    onProductFlowListener?.onNameTextChanged(position,s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }

        val flowDescWatcher = object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(flowDes.isFocused){
                    onProductFlowListener?.onDescTextChanged(position,s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }

        flowName.addTextChangedListener(flowNameWatcher)
        // The watcher is kept in the tag so the next bind of this view can remove it.
        flowName.tag = flowNameWatcher

        flowDes.addTextChangedListener(flowDescWatcher)
        flowDes.tag = flowDescWatcher

        flowAuth.setOnClickListener {
            onProductFlowListener?.onFlowAuthClick(position)
        }

        flowImg.setOnClickListener {
            onProductFlowListener?.onFlowImgClick(position)
        }

        // The delete icon reports onDelFlowImgClick for the row's image.
        delIv.setOnClickListener {
            onProductFlowListener?.onDelFlowImgClick(position)
        }

    }
}
