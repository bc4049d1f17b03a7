package com.rennotia.jszt.viewmodel.enterprise

internal class DelInspectionReportFailed(private val request: DelInspectionReportRequest): (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable) {
        // fails fast on throwables that are not exceptions
        throwable as Exception
        request.enterpriseDataLiveData.element?.postValue(throwable)
        // Emptying the holder keeps a following callback from posting again.
        request.enterpriseDataLiveData.element = null
    }
}
