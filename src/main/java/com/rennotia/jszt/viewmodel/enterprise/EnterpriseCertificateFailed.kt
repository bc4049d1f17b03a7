package com.rennotia.jszt.viewmodel.enterprise

internal class EnterpriseCertificateFailed(private val request: EnterpriseCertificateRequest): (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable) {
        // fails fast on throwables that are not exceptions
        throwable as Exception
        request.enterpriseDataLiveData.element?.postValue(throwable)
        // Clearing the holder stops a later success callback from posting over this exception.
        request.enterpriseDataLiveData.element = null
    }
}
