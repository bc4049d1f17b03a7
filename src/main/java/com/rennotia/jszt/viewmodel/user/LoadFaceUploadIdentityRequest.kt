/*
 * Sets up the HTTP wrapper for the face identity upload. It serializes params to JSON with
 * fastjson and registers success and failure callbacks. Both callbacks read and clear this
 * object's shared LiveData box.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import java.util.HashMap

import notL.common.library.http.BaseHttpTask

import kotlin.jvm.internal.Ref

class LoadFaceUploadIdentityRequest(private val viewModel: UserViewModel, val params: HashMap<*,*>, val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(p1: BaseHttpTask.RequestWrapper) {
        p1.networkInstable = viewModel
        p1.paramsJson = JSON.toJSONString(params)
        // Both callbacks null the same box, so only the first one to run posts anything.
        p1.success(LoadFaceUploadIdentitySuccess(this))
        p1.failed(LoadFaceUploadIdentityFailure(this))
    }
}
