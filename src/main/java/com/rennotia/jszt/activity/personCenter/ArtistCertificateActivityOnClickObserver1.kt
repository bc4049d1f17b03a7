/*
 * Singleton Observer whose onChanged discards each emitted value without side effects.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.lifecycle.Observer

internal object ArtistCertificateActivityOnClickObserver1 : Observer<Any?> {
    override fun onChanged(baseModel: Any?) {


    }
}
