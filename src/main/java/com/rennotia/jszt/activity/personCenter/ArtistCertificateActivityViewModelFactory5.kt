/*
 * Wraps an activity so invoking it returns the activity's default ViewModelProvider.Factory,
 * matching a () -> Factory producer.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ArtistCertificateActivityViewModelFactory5(val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
