/*
 * Delivers a batch-delete exception to the shared LiveData, then clears the holder reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class DelBatcheFailureCallback(private val parent: DelBatcheRequestConfig) :
    (java.lang.Exception) -> Unit {
    override fun invoke(exception: java.lang.Exception) {
        parent.enterpriseDataLiveData.element?.postValue(exception)
        parent.enterpriseDataLiveData.element = null
    }
}
