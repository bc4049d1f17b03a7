package com.rennotia.jszt.viewmodel.enterprise

internal class DelPatentFailed(private val request: DelPatentRequest): (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable) {
        // fails fast on throwables that are not exceptions
        throwable as Exception
        request.enterpriseDataLiveData.element?.postValue(throwable)
        // Clearing the holder makes any later callback for this request a no-op.
        request.enterpriseDataLiveData.element = null
    }
}
