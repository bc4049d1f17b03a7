/*
 * Posts the product detail result to the shared LiveData and then nulls the Ref, so nothing more
 * is posted through it.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductDetailSuccess(private val request: ProductDetailRequest) :
    (Any) -> Unit {
    override fun invoke(productInfoModel: Any) {
        request.enterpriseDataLiveData.element?.postValue(productInfoModel)
        request.enterpriseDataLiveData.element = null
    }
}
