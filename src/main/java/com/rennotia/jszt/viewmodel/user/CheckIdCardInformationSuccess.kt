/*
 * Posts the AccessToken returned by the ID-card check to the request's LiveData, then nulls the
 * ObjectRef so no later callback posts anything.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.rennotia.jszt.model.AccessToken

class CheckIdCardInformationSuccess (val owner: CheckIdCardInformationRequest):Function1<AccessToken, Unit>{
    override fun invoke(accessToken: AccessToken) {
        (owner.userDataLiveData.element as MutableLiveData<AccessToken>?)?.postValue(accessToken)
        owner.userDataLiveData.element=null
    }
}
