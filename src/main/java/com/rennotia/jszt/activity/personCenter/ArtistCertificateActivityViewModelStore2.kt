/*
 * Holds an activity so each invoke returns its current ViewModelStore, where ViewModels scoped to
 * that activity are kept.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * viewModels 委托中获取 ViewModelStore 的操作。
 *
 */
class ArtistCertificateActivityViewModelStore2(val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
