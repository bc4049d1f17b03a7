/*
 * A singleton Observer whose onChanged ignores every value it receives.
 */
package com.rennotia.jszt.activity.product

import androidx.lifecycle.Observer

/**********************************************
 **
 * 描述：删除选择的文件
 **********************************************/
object DelFileObserver : Observer<Any?> {

    override fun onChanged(t: Any?) {
    }
}
