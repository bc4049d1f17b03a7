/*
 * Delivers an audit-apply exception to the shared LiveData and then drops the holder reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class AuditApplyFailureCallback(private val parent: AuditApplyRequestConfig) :
    (java.lang.Exception) -> Unit {
    override fun invoke(exception: java.lang.Exception) {
        parent.enterpriseDataLiveData.element?.postValue(exception)
        parent.enterpriseDataLiveData.element = null
    }
}
