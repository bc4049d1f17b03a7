package com.rennotia.jszt.viewmodel.enterprise

internal class DefaultTraceCodeFailed(private val request: DefaultTraceCodeRequest): (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable) {
        // fails fast on throwables that are not exceptions
        throwable as Exception
        // Clearing the holder after posting means a later callback posts nothing.
        request.enterpriseDataLiveData.element?.postValue(throwable)
        request.enterpriseDataLiveData.element = null
    }
}
