/*
 * No-argument function returning the wrapped activity's ViewModelStore, read again on every invoke
 * call.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ArtistCertificateActivityViewModelStore4(val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
