/*
 * Handles a successful batch update. It posts the AnyInfoModel to the LiveData in the request's
 * shared reference, then nulls that reference so later callbacks through it post nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class BatchUpdateSuccess(private val request: BatchUpdateRequest) : Function1<AnyInfoModel, Unit> {


    override fun invoke(model: AnyInfoModel) {

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(model)

        request.enterpriseDataLiveData.element = null
    }



}
