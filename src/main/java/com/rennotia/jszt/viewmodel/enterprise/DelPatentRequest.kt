/*
 * Sends the JSON body with the view model attached, and hands the reply to DelPatentSuccess or the
 * error to DelPatentFailed for posting.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class DelPatentRequest(
    private val viewModel: EnterpriseViewModel,
    private val json: String,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
):
    (RequestWrapper) -> Unit
{
    // Each handler keeps this instance to reach the shared holder.
    override fun invoke(request: RequestWrapper) {
        request.setParamsJson(json)
        request.setNetworkInstable(viewModel)
        request.success(DelPatentSuccess(this))
        request.failed(DelPatentFailed(this))
    }
}
