/*
 * Singleton observer whose onChanged ignores every emitted value, null included.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.lifecycle.Observer

/**
 * 删除文件的观察者
 *
 */
internal object ArtistCertificateActivityDelFileObserver : Observer<Any?> {
    override fun onChanged(info: Any?) {}
}
