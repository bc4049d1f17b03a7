/*
 * Failure callback that posts the error, cast to Exception, to the validate-code LiveData, then
 * clears the box.
 */
package com.rennotia.jszt.viewmodel.user

class LoadValidateCodeFailure(private val request: LoadValidateCodeRequest): ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        p1 as Exception
        request.userDataLiveData.element?.postValue(p1)
        request.userDataLiveData.element = null
    }
}
