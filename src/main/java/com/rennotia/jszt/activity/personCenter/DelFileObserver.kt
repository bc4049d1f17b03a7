/*
 * An observer whose onChanged ignores every value, so emissions have no effect.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.lifecycle.Observer

object DelFileObserver : Observer<Any?> {
    override fun onChanged(response: Any?) {
    }
}
