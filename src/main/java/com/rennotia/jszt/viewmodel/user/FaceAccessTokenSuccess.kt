/*
 * Posts the AccessToken from a successful face-token request to the LiveData held in the
 * ObjectRef, then nulls the ref so later callbacks post nothing.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.rennotia.jszt.model.AccessToken

class FaceAccessTokenSuccess (val owner: FaceAccessTokenRequest):Function1<AccessToken, Unit>{
    override fun invoke(accessToken: AccessToken) {
        (owner.userDataLiveData.element as MutableLiveData<AccessToken>?)?.postValue(accessToken)
        owner.userDataLiveData.element=null
    }
}
