/*
 * Watches an EditText and rewrites its text after each edit to keep a decimal size no larger than
 * 1000 with at most two decimal places. Non-numeric text is cleared, and oversized parts are cut
 * down with the cursor moved to the end. Each setText fires this watcher again, so one edit can be
 * trimmed in several passes.
 */
package com.rennotia.jszt.activity.product

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.util.RegularValidateUtil

/**********************************************
 **
 * 描述：按照规则限制输入数字
 **********************************************/
class ProductAddTextWatcher(private val view: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(str: Editable?) {
        val content = str.toString().trim()
        // An exact "1000" is skipped because the == 1000 branch would set the same text, and that
        // fires the watcher again.
        if (!TextUtils.isEmpty(content) && content != "1000") {
            if (!RegularValidateUtil.isNumberDecimal(content)) {
                view.setText("")
                return
            }
            val array = content.split(".")
            if (array.isEmpty())
                return
            // For five or more integer digits the first four are kept, so "12345" becomes "1234".
            // The re-run then sees 1234 > 1000 and cuts it to "123".
            if (array[0].length > 4) {
                ToastUtils.show(BaseActivity.instance, "尺寸最大为1000厘米,请重新输入")
                view.setText(content.substring(0, 4))
                view.setSelection(view.text.toString().length)
                return
            } else if (array[0].toLong() > 1000) {  //重新赋值
                ToastUtils.show(BaseActivity.instance, "尺寸最大为1000厘米,请重新输入")
                view.setText(content.substring(0, 3))
                view.setSelection(view.text.toString().length)
                return
            } else if (array[0].toLong() == 1000L) {
                view.setText(content.substring(0, 4))
                view.setSelection(view.text.toString().length)
                return
            }
            // A longer fraction is cut to two digits: "12.345" keeps 2 + 3 characters, giving
            // "12.34".
            if (array.size > 1 && array[1].length > 2) {
                view.setText(content.substring(0, array[0].length + 3))
                view.setSelection(view.text.toString().length)
                return
            }
        }
    }
}
