/*
 * Prepares the batch request. The parameter map becomes the JSON body and the view model goes to
 * setNetworkInstable. On success or failure, the result is posted through the shared holder, which
 * is then cleared.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class BatcheRequestConfig(
    internal val viewModel: EnterpriseViewModel,
    internal val hashMap: HashMap<*, *>,
    internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>

) :
    (RequestWrapper) -> Unit {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(hashMap))
        wrapper.setNetworkInstable(viewModel)
        wrapper.success(BatcheSuccessCallback(this))
        wrapper.failed { BatcheFailureCallback(this)(it as Exception) }
    }

}
