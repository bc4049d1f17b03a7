/*
 * Failure callback that posts the throwable to the shared LiveData and then nulls the shared
 * reference, so only one outcome reaches observers.
 */
package com.rennotia.jszt.viewmodel.enterprise

class ProductTemplateDetailFailure(private val outer: ProductTemplateDetailRequest) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        val error = p1 as Exception
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }
}
