/*
 * Posts a failed apply request's exception to the owner's shared LiveData if still set, then
 * clears it.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductApplyFailureCallback(private val owner: ProductApplyRequest) : (Throwable) -> Unit {    override fun invoke(exception: Throwable) {
    owner.enterpriseDataLiveData.element?.postValue(exception as Exception)
    owner.enterpriseDataLiveData.element = null
}}
