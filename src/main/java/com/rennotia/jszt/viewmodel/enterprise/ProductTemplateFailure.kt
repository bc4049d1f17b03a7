/*
 * Failure callback that posts the throwable to the shared LiveData and then clears the request's
 * reference to it.
 */
package com.rennotia.jszt.viewmodel.enterprise

class ProductTemplateFailure(private val outer: ProductTemplateRequest) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        val error = p1 as Exception
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }
}
