/*
 * Posts a successful AuditCountInfoModel to the request's LiveData.
 */
package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.common.AuditCountInfoModel

class UserViewModelLoadShViewCountSuccess(private val request: UserViewModelLoadShViewCountRequest) :
    (AuditCountInfoModel) -> Unit {


    override fun invoke(model: AuditCountInfoModel) {
        // deliver once, then drop the live data reference
        request.userDataLiveData.element?.postValue(model)
        // Clearing the holder makes any later callback on it a no-op through the safe call.
        request.userDataLiveData.element = null
    }


}
