/*
 * Posts the SwitchUserInfoModel from a successful switch call to the request's LiveData.
 */
package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.common.SwitchUserInfoModel

class UserViewModelLoadSwitchUserInfoSuccess(private val request: UserViewModelLoadSwitchUserInfoRequest) :
    (SwitchUserInfoModel) -> Unit {


    override fun invoke(model: SwitchUserInfoModel) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(model)
        // With element cleared, a later callback posts nothing.
        request.userDataLiveData.element = null
    }


}
