/*
 * Posts the AnyInfoModel from a successful forget-password call to the request's LiveData.
 */
package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.common.AnyInfoModel

class UserViewModelLoadUserForgetPasswordSuccess(private val request: UserViewModelLoadUserForgetPasswordRequest) :
    (AnyInfoModel) -> Unit {


    override fun invoke(anyInfoModel: AnyInfoModel) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(anyInfoModel)
        // Clearing element leaves later callbacks nothing to post to.
        request.userDataLiveData.element = null
    }


}
