/*
 * Fills an HTTP request wrapper for a product audit call. The map is serialized to a JSON body,
 * and a success and a failure callback are registered that share this object's LiveData holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

internal class ProductAuditRequest(
    private val viewModel: EnterpriseViewModel,
    private val hashMap: HashMap<*, *>,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.paramsJson = JSON.toJSONString(hashMap)
        request.networkInstable = viewModel
        request.success(ProductAuditSuccessCallback(this))
        request.failed(ProductAuditFailureCallback(this))
    }
}
