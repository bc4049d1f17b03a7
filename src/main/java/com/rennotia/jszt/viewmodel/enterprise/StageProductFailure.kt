/*
 * Failure callback that posts the throwable to the shared LiveData and then nulls the request's
 * reference to it.
 */
package com.rennotia.jszt.viewmodel.enterprise

class StageProductFailure(private val outer: StageProductRequest) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        val error = p1 as Exception
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }
}
