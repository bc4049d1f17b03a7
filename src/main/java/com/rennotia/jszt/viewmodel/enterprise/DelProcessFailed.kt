package com.rennotia.jszt.viewmodel.enterprise

internal class DelProcessFailed(private val request: DelProcessRequest): (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable) {
        // fails fast on throwables that are not exceptions
        throwable as Exception
        // Does nothing if an earlier callback has already cleared the holder.
        request.enterpriseDataLiveData.element?.postValue(throwable)
        request.enterpriseDataLiveData.element = null
    }
}
