/*
 * A screen for editing a single text field. The title comes from the EDIT_NAME extra. The right
 * title-bar action sends the typed text back to the caller under EDIT_CONTENT with RESULT_OK,
 * hides the keyboard and closes the screen. Leaving any other way sets no result here.
 */
package com.rennotia.jszt.activity.personCenter

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ZTConstants

class SingleEditDataActivity: BaseActivity() {

    private lateinit var contentEt: EditText
    override fun setLayoutId(): Int {
        return R.layout.activity_single_edit
    }

    override fun initView() {
        contentEt = findViewById(R.id.content_et)
        titleTv?.text = intent?.getStringExtra(ZTConstants.Common.EDIT_NAME)
        rightTv?.text = "确定"
        // The right-hand action is hidden by default in the layout path this code relies on, so it
        // is shown and given the click handler here.
        rightRl?.visibility = View.VISIBLE
        rightRl?.setOnClickListener(this)
    }

    override fun initData() {
        
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.right_rl -> {
                val intent = Intent()
                intent.putExtra(ZTConstants.Common.EDIT_CONTENT, contentEt.text.toString())
                // The result is set before finish so the caller receives the text in its activity
                // result.
                setResult(RESULT_OK, intent);
                hideInput(contentEt)
                finish();
            }
        }
    }
}
