package com.rennotia.jszt.viewmodel.user

/**
 * The holder is cleared after posting, so repeated callbacks post nothing.
 */
class UserViewModelLoadRefreshTokenSuccess(private val request: UserViewModelLoadRefreshTokenRequest) :
    (Any) -> Unit {

    override fun invoke(userInfoModel: Any) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(userInfoModel)
        request.userDataLiveData.element = null
    }
}
