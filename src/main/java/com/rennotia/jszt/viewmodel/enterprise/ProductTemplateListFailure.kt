/*
 * Failure callback that hands the throwable to the shared LiveData and then nulls the reference,
 * so later calls have nothing to post to.
 */
package com.rennotia.jszt.viewmodel.enterprise

class ProductTemplateListFailure(private val outer: ProductTemplateListRequest) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        val error = p1 as Exception
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }

}
