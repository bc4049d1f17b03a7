/*
 * Function object that hands back the held activity's ViewModelStore each time it is invoked.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ArtistCertificateActivityViewModelStore8(val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
