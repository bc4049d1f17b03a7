package com.rennotia.jszt.viewmodel.user

/**
 * If a success already cleared the holder, this posts nothing.
 */
class UserViewModelLoadSmsCodeFailed(private val request: UserViewModelLoadSmsCodeRequest) :
    (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(exception)
        request.userDataLiveData.element = null
    }
}
