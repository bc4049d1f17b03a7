/*
 * Failure callback that posts the error, cast to Exception, to the login LiveData, then clears the
 * box.
 */
package com.rennotia.jszt.viewmodel.user

class LoadUserLoginFailure(private val request: LoadUserLoginRequest): ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        p1 as Exception
        request.userDataLiveData.element?.postValue(p1)
        request.userDataLiveData.element = null
    }
}
