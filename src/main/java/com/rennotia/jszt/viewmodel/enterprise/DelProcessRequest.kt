/*
 * Wires a request carrying the caller's JSON: the reply goes to DelProcessSuccess and an error to
 * DelProcessFailed, both posting through the shared reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class DelProcessRequest(
    private val viewModel: EnterpriseViewModel,
    private val json: String,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
):
    (RequestWrapper) -> Unit
{
    override fun invoke(request: RequestWrapper) {
        request.setParamsJson(json)
        request.setNetworkInstable(viewModel)
        request.success(DelProcessSuccess(this))
        // If the holder is already null, neither handler posts anything.
        request.failed(DelProcessFailed(this))
    }
}
