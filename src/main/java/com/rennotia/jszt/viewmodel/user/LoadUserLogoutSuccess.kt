/*
 * Success callback that casts the logout result to AnyInfoModel, posts it to the shared LiveData,
 * then clears the box.
 */
package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.common.AnyInfoModel

class LoadUserLogoutSuccess(private val request: LoadUserLogoutRequest): ((Any) -> Unit) {
    override fun invoke(p1: Any) {
        p1 as AnyInfoModel
        request.userDataLiveData.element?.postValue(p1)
        request.userDataLiveData.element = null
    }
}
