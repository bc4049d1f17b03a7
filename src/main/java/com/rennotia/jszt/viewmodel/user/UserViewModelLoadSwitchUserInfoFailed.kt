package com.rennotia.jszt.viewmodel.user

/**
 * The Exception itself is posted, sharing the live data with successes.
 */
class UserViewModelLoadSwitchUserInfoFailed(private val request: UserViewModelLoadSwitchUserInfoRequest) :
    (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(exception)
        request.userDataLiveData.element = null
    }
}
