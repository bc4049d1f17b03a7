/*
 * Sets up the HTTP wrapper for login. It serializes params to JSON with fastjson and registers
 * callbacks that share this object's LiveData box.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import java.util.HashMap

import notL.common.library.http.BaseHttpTask

import kotlin.jvm.internal.Ref

class LoadUserLoginRequest(private val viewModel: UserViewModel, val params: HashMap<*,*>, val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(p1: BaseHttpTask.RequestWrapper) {
        p1.networkInstable = viewModel
        p1.paramsJson = JSON.toJSONString(params)
        // After one callback posts and nulls the box, any later callback posts nothing.
        p1.success(LoadUserLoginSuccess(this))
        p1.failed(LoadUserLoginFailure(this))
    }
}
