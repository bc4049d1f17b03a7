/*
 * Posts the AnyInfoModel from a successful SMS-code call to the request's LiveData.
 */
package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.common.AnyInfoModel

class UserViewModelLoadSmsCodeSuccess(private val request: UserViewModelLoadSmsCodeRequest) :
    (AnyInfoModel) -> Unit {


    override fun invoke(anyInfoModel: AnyInfoModel) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(anyInfoModel)
        // Nulling the holder turns later posts into no-ops.
        request.userDataLiveData.element = null
    }


}
