package com.rennotia.jszt.viewmodel.user

/**
 * Errors go to the same live data as AnyInfoModel results.
 */
class UserViewModelLoadThirdLoginFailed(private val request: UserViewModelLoadThirdLoginRequest) :
    (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(exception)
        request.userDataLiveData.element = null
    }
}
