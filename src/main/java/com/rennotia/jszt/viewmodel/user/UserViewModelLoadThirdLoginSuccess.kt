package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.common.AnyInfoModel

/**
 * Only the first outcome is posted; later calls see a null holder.
 */
class UserViewModelLoadThirdLoginSuccess(private val request: UserViewModelLoadThirdLoginRequest) :
    (AnyInfoModel) -> Unit {


    override fun invoke(model: AnyInfoModel) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(model)
        request.userDataLiveData.element = null
    }


}
