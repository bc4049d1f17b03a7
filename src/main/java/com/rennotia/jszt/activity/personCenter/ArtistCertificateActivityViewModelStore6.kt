/*
 * Wraps an activity so invoking it yields the activity's ViewModelStore, matching a () ->
 * ViewModelStore producer.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ArtistCertificateActivityViewModelStore6(val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
