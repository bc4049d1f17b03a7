package com.rennotia.jszt.viewmodel.user

/**
 * Posts the failure into the same Any-typed live data.
 */
class UserViewModelLoadRefreshTokenFailed(private val request: UserViewModelLoadRefreshTokenRequest) :
    (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(exception)
        request.userDataLiveData.element = null
    }
}
