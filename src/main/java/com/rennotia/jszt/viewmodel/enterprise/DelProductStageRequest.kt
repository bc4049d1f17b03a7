/*
 * Posts the outcome of a request with the given JSON body to the LiveData the shared reference
 * holds, via DelProductStageSuccess or DelProductStageFailed.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

/**
 * enterpriseDataLiveData is not private, so the handlers can read and clear it.
 */
internal class DelProductStageRequest(
    private val viewModel: EnterpriseViewModel,
    private val json: String,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
):
    (RequestWrapper) -> Unit
{
    override fun invoke(request: RequestWrapper) {
        request.setParamsJson(json)
        request.setNetworkInstable(viewModel)
        request.success(DelProductStageSuccess(this))
        request.failed(DelProductStageFailed(this))
    }
}
