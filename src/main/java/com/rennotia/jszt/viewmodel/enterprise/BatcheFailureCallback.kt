/*
 * Forwards a batch request's exception to the shared LiveData and then releases the holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class BatcheFailureCallback(private val parent: BatcheRequestConfig) :
    (java.lang.Exception) -> Unit {
    override fun invoke(exception: java.lang.Exception) {
        parent.enterpriseDataLiveData.element?.postValue(exception)
        parent.enterpriseDataLiveData.element = null
    }
}
