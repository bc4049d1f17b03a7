/*
 * Posts a failed detail request's exception to the owner's shared LiveData if still set, then
 * clears it.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductDetailFailureCallback(private val owner: ProductDetailRequest) : (Throwable) -> Unit {    override fun invoke(exception: Throwable) {
    owner.enterpriseDataLiveData.element?.postValue(exception as Exception)
    owner.enterpriseDataLiveData.element = null
}}
