/*
 * Sends a failed face-ticket request's exception to the shared LiveData and then empties the
 * holder.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData

class FaceTicketFailure (val owner: FaceTicketRequest):Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        (owner.userDataLiveData.element as MutableLiveData<Exception>?)?.postValue(exception)
        owner.userDataLiveData.element = null
    }
}
