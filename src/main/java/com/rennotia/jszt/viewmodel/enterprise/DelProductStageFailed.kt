package com.rennotia.jszt.viewmodel.enterprise

internal class DelProductStageFailed(private val request: DelProductStageRequest): (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable) {
        // fails fast on throwables that are not exceptions
        throwable as Exception
        // The exception itself is posted, so observers must check the value's type.
        request.enterpriseDataLiveData.element?.postValue(throwable)
        request.enterpriseDataLiveData.element = null
    }
}
