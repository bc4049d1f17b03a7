/*
 * Passes a failed ID-card check's exception to the request's LiveData and then empties the holder,
 * so a later callback has nothing to post to.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData

class CheckIdCardInformationFailure (val owner: CheckIdCardInformationRequest):Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        (owner.userDataLiveData.element as MutableLiveData<Exception>?)?.postValue(exception)
        owner.userDataLiveData.element = null
    }
}
