/*
 * Success callback that casts the result to ValidateCodeModel, posts it to the shared LiveData,
 * then nulls the box.
 */
package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.common.ValidateCodeModel

class LoadValidateCodeSuccess(private val request: LoadValidateCodeRequest): ((Any) -> Unit) {
    override fun invoke(p1: Any) {
        // A result of any other type throws ClassCastException here, before anything is posted.
        p1 as ValidateCodeModel
        request.userDataLiveData.element?.postValue(p1)
        request.userDataLiveData.element = null
    }
}
