/*
 * Returns the activity's default ViewModelProvider.Factory as a no-argument function, the () ->
 * Factory shape a viewModels delegate accepts.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ArtistCertificateActivityViewModelFactory1(val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
