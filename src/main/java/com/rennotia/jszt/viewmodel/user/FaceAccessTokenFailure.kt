/*
 * Sends a failed face-token request's exception to the shared LiveData, then clears the holder so
 * it cannot post twice.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData

class FaceAccessTokenFailure (val owner: FaceAccessTokenRequest):Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        (owner.userDataLiveData.element as MutableLiveData<Exception>?)?.postValue(exception)
        owner.userDataLiveData.element = null
    }
}
