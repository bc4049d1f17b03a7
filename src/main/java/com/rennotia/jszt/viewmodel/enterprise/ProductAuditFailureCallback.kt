/*
 * Posts a failed audit request's exception to the owner's shared LiveData if still set, then
 * clears it.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductAuditFailureCallback(private val owner: ProductAuditRequest) : (Throwable) -> Unit {    override fun invoke(exception: Throwable) {
    owner.enterpriseDataLiveData.element?.postValue(exception as Exception)
    owner.enterpriseDataLiveData.element = null
}}
