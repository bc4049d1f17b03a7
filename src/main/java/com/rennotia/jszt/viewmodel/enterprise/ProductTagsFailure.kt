/*
 * Failure callback that posts the error to the request's shared LiveData and then clears the
 * reference, so that LiveData gets nothing more.
 */
package com.rennotia.jszt.viewmodel.enterprise

class ProductTagsFailure(private val outer: ProductTagsRequest) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        val error = p1 as Exception
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }
}
