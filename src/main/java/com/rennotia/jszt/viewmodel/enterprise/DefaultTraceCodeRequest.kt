/*
 * Registers success and failure handlers on a request wrapper without setting a body; both post to
 * the LiveData held in the shared reference and then clear it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class DefaultTraceCodeRequest(private val viewModel: EnterpriseViewModel, val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>):
    (RequestWrapper) -> Unit
{
    override fun invoke(request: RequestWrapper) {
        request.setNetworkInstable(viewModel)
        request.success(DefaultTraceCodeSuccess(this))
        request.failed(DefaultTraceCodeFailed(this))
    }
}
