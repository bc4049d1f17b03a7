/*
 * Posts the UserInfoModel from a successful user-info call to the request's LiveData.
 */
package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.common.UserInfoModel

class UserViewModelLoadUserInfoSuccess(private val request: UserViewModelLoadUserInfoRequest) :
    (UserInfoModel) -> Unit {


    override fun invoke(userInfoModel: UserInfoModel) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(userInfoModel)
        // After this, the failure handler's safe call on element finds null and posts nothing.
        request.userDataLiveData.element = null

    }


}
