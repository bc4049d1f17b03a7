/*
 * Posts a failed audit-step request's exception to the owner's shared LiveData if set, then clears
 * it.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductAuditStepFailureCallback(private val owner: ProductAuditStepRequest) : (Throwable) -> Unit {    override fun invoke(exception: Throwable) {
    owner.enterpriseDataLiveData.element?.postValue(exception as Exception)
    owner.enterpriseDataLiveData.element = null
}}
