/*
 * Posts the ProductTagInfosModel from a successful history tags call to the request's LiveData. It
 * then sets the shared reference to null so any later callback posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductTagInfosModel

internal class ProductHistoryTagsSuccess(private val request: ProductHistoryTagsRequest) : Function1<ProductTagInfosModel, Unit> {


    override fun invoke(model: ProductTagInfosModel) {

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(model)

        request.enterpriseDataLiveData.element = null
    }



}
