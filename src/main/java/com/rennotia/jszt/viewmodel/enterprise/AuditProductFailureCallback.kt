/*
 * Sends an audit-product exception to the shared LiveData, then sets the holder to null.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class AuditProductFailureCallback(private val parent: AuditProductRequestConfig) :
    (java.lang.Exception) -> Unit {
    override fun invoke(exception: java.lang.Exception) {
        parent.enterpriseDataLiveData.element?.postValue(exception)
        parent.enterpriseDataLiveData.element = null

    }
}
