/*
 * Posts the refreshed UserInfoModel to the owning request's LiveData through postValue, then nulls
 * the ObjectRef so no later callback posts again.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.rennotia.jszt.common.UserInfoModel

class RefreshTokenSuccess (val owner: RefreshTokenRequest):Function1<UserInfoModel, Unit>{
    override fun invoke(userInfoModel: UserInfoModel) {
        (owner.userDataLiveData.element as MutableLiveData<UserInfoModel>?)?.postValue(userInfoModel)
        owner.userDataLiveData.element=null
    }
}
