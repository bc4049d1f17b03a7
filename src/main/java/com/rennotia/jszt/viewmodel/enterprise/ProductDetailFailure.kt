/*
 * Posts a failed product detail request's exception to the request's shared LiveData, then clears
 * the Ref that holds it.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductDetailFailure(private val request: ProductDetailRequest) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        request.enterpriseDataLiveData.element?.postValue(exception)
        request.enterpriseDataLiveData.element = null
    }
}
