package com.rennotia.jszt.viewmodel.user

/**
 * Posts the exception into the same Any-typed live data.
 */
class UserViewModelLoadUserInfoFailed(private val request: UserViewModelLoadUserInfoRequest) :
    (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(exception)
        request.userDataLiveData.element = null
    }
}
