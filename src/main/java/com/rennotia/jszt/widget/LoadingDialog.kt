/*
 * Builds a small cancelable progress dialog for an activity. The constructor uses Anko's DSL to
 * make a padded relative layout holding an animated indicator, with a message text view to its
 * right, and sets it as the dialog's content. Callers then use show or show(msg) to display it and
 * dismiss to hide it. Neither show method displays anything once the activity is finishing or
 * null. Both cancel flags start as true and can be changed through the two setters.
 */
package com.rennotia.jszt.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.rennotia.jszt.R

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView

import org.jetbrains.anko.UI
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class LoadingDialog(activity: Activity) {
    var id_progress_bar = R.id.loadingPB
    /**
     * show(msg) looks the text view up by this id each time it is called, so reassigning it after
     * construction makes the lookup miss and the message is dropped.
     */
    var id_msg =  R.id.dialogMsg
    var activity: Activity? = activity
    var mLoadingDialog : Dialog ?
    var view : View ? = null
    init {
        mLoadingDialog = Dialog(activity)
        // UI builds the view tree inside an AnkoContext, and the let block below takes that
        // context's root view as the dialog content.
        activity.UI {
            relativeLayout {
                backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.dialog_background)
                leftPadding = dip(10)
                rightPadding = dip(10)
                topPadding = dip(12)
                bottomPadding = dip(12)
                // The private loading helper below creates the indicator with the small dialog
                // style before this block configures it.
                loading(activity) {
                    id = id_progress_bar
                    setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    setIndicator("BallTrianglePathIndicator")
                    minimumHeight = 28
                    minimumWidth = 28
                }.lparams {
                    width = dip(28)
                    height = dip(28)
                    leftMargin = dip(5)
                    centerVertically()
                }
                textView {
                    id = id_msg
                    textColor = ContextCompat.getColor(context,R.color.monsoon1)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    leftMargin = dip(10)
                    // This depends on the indicator's id being set above; without it the text
                    // would not be placed after the indicator.
                    rightOf(id_progress_bar)
                    centerVertically()
                }
            }
        }.let {
            view = it.view
            // Wrap-content in both directions lets the dialog size itself to the padded row.
            mLoadingDialog?.setContentView(view!!, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        mLoadingDialog?.setCancelable(true)
        mLoadingDialog?.setCanceledOnTouchOutside(true)
    }

    //自定义包裹动画
    private inline fun ViewManager.loading(context: Context, initView: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        // A theme of 0 adds no theme wrapper, and the style resource goes in as the third
        // constructor argument with null attributes.
        return ankoView({ AVLoadingIndicatorView(context, null,R.style.AVLoadingIndicatorView_Small_Dialog) }, theme = 0, init = initView)
    }
    fun setCancelable(cancelable: Boolean){
        mLoadingDialog!!.setCancelable(cancelable)
    }
    fun setCanceledOnTouchOutside(cancelable: Boolean){
        mLoadingDialog!!.setCanceledOnTouchOutside(cancelable)
    }
    fun isShowing(): Boolean? {
        return mLoadingDialog?.isShowing
    }
    fun show() {
        // Comparing with != false sends a null activity down the same early return as a finishing
        // one.
        if(activity?.isFinishing != false){
            return
        }
        var showing = isShowing();
        // It shows only when isShowing returned false; a null result, meaning there is no dialog,
        // skips it.
        if (showing == false) {
            if (mLoadingDialog != null ) {
                mLoadingDialog!!.show()
            }
        }
    }
    fun show(msg :String){
        // The text is set before the finishing check, so the message is updated even when the
        // dialog is not shown.
        var textView = mLoadingDialog?.find<TextView>(id_msg)
        if(textView != null){
            textView.text = msg
        }
        if(activity?.isFinishing != false){
            return
        }
        var showing = isShowing();
        // Shows whenever the dialog exists, even if it is already visible. Returns above when
        // the activity is finishing.
        if (showing != null) {
            if (mLoadingDialog != null ) {
                mLoadingDialog!!.show()
            }
        }
    }
    fun dismiss() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }
}
