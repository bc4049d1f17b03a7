/*
 * Failure callback that posts the error, cast to Exception, to the request's LiveData, then
 * empties the shared box.
 */
package com.rennotia.jszt.viewmodel.user

class LoadFaceUploadIdentityFailure(private val request: LoadFaceUploadIdentityRequest): ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        p1 as Exception
        request.userDataLiveData.element?.postValue(p1)
        request.userDataLiveData.element = null
    }
}
