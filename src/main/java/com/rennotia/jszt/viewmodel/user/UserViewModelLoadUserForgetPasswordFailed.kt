package com.rennotia.jszt.viewmodel.user

/**
 * If success already ran, the holder is null and this exception is dropped.
 */
class UserViewModelLoadUserForgetPasswordFailed(private val request: UserViewModelLoadUserForgetPasswordRequest) :
    (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(exception)
        request.userDataLiveData.element = null
    }
}
