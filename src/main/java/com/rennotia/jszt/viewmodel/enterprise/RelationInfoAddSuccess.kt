/*
 * Handles a successful relation info add call. It posts the AnyInfoModel to the request's
 * LiveData, then clears the shared reference so nothing more is posted through it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class RelationInfoAddSuccess(private val request: RelationInfoAddRequest) : Function1<AnyInfoModel, Unit> {


    override fun invoke(anyInfoModel: AnyInfoModel) {

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(anyInfoModel)

        request.enterpriseDataLiveData.element = null
    }



}
