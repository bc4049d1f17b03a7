/*
 * Builds the audit-product request. The map is serialized to JSON by fastjson and the view model
 * is passed to setNetworkInstable. The registered callbacks post to the shared LiveData holder and
 * then clear it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class AuditProductRequestConfig(
    internal val viewModel: EnterpriseViewModel,
    internal val hashMap: HashMap<*, *>,
    internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) :
    (RequestWrapper) -> Unit {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(hashMap))
        wrapper.setNetworkInstable(viewModel)
        wrapper.success(AuditProductSuccessCallback(this))
        wrapper.failed { AuditProductFailureCallback(this)(it as Exception) }
    }

}
