package com.rennotia.jszt.viewmodel.user

/**
 * Posts the exception as the value; observers must check its type.
 */
class UserViewModelLoadShViewCountFailed(private val request: UserViewModelLoadShViewCountRequest) :
    (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(exception)
        request.userDataLiveData.element = null
    }
}
