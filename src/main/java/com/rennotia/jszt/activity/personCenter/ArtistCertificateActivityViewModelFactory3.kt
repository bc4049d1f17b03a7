/*
 * No-argument function yielding the wrapped activity's default ViewModelProvider.Factory, read
 * fresh on each invoke call.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ArtistCertificateActivityViewModelFactory3(val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
