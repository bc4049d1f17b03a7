/*
 * Singleton Observer; onChanged has an empty body, so every emission is dropped.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.lifecycle.Observer

internal object ArtistCertificateActivityNoIDAuthOnClickObserver2 : Observer<Any?> {
    override fun onChanged(baseModel: Any?) {
    }
}
