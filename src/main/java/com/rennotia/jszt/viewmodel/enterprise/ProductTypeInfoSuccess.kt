/*
 * Posts the ProductTypeInfoModel from a successful product type info call to the LiveData in the
 * request's shared reference. It then nulls that reference so a later callback through it posts
 * nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductTypeInfoModel

internal class ProductTypeInfoSuccess(private val request: ProductTypeInfoRequest) : Function1<ProductTypeInfoModel, Unit> {


    override fun invoke(productTypeInfoModel: ProductTypeInfoModel) {

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(productTypeInfoModel)

        request.enterpriseDataLiveData.element = null
    }



}
