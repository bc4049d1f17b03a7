/*
 * Posts the product stage result to the shared LiveData, then nulls the Ref so it is not posted
 * through again.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductStageSuccess(private val request: ProductStageRequest) :
    (Any) -> Unit {
    override fun invoke(productInfoModel: Any) {
        request.enterpriseDataLiveData.element?.postValue(productInfoModel)
        request.enterpriseDataLiveData.element = null
    }
}
