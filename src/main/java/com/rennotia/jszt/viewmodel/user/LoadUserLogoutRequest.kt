/*
 * Sets up the HTTP wrapper for logout. It sends no params JSON and attaches success and failure
 * callbacks that share this object's LiveData box.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData

import notL.common.library.http.BaseHttpTask

import kotlin.jvm.internal.Ref

class LoadUserLogoutRequest(private val viewModel: UserViewModel, val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(p1: BaseHttpTask.RequestWrapper) {
        // The view model is handed to the wrapper as its networkInstable value.
        p1.networkInstable = viewModel

        p1.success(LoadUserLogoutSuccess(this))
        p1.failed(LoadUserLogoutFailure(this))
    }
}
