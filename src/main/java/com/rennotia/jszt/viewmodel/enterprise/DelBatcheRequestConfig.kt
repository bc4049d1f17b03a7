/*
 * Prepares the batch-delete request. The body is a JSON string sent as given rather than
 * serialized here, and both callbacks post through the shared holder and then clear it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class DelBatcheRequestConfig(
    internal val viewModel: EnterpriseViewModel,
    internal val json: String,
    internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) :
    (RequestWrapper) -> Unit {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.setParamsJson(json)
        wrapper.setNetworkInstable(viewModel)
        wrapper.success(DelBatcheSuccessCallback(this))
        wrapper.failed { DelBatcheFailureCallback(this)(it as Exception) }
    }
}
