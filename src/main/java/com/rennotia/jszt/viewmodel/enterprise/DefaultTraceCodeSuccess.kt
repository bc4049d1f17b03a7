/*
 * Posts any success payload to the parent's LiveData holder unchanged, then sets the holder to
 * null.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class DefaultTraceCodeSuccess(private val parent: DefaultTraceCodeRequest) :
    (Any) -> Unit {
    override fun invoke(traceCodeInfoModel: Any) {
        parent.enterpriseDataLiveData.element?.postValue(traceCodeInfoModel)
        parent.enterpriseDataLiveData.element = null


    }
}
