/*
 * Fills an HTTP request wrapper for fetching audit steps. The map becomes the JSON body, and the
 * registered success and failure callbacks report through this object's LiveData holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

internal class ProductAuditStepRequest(
    private val viewModel: EnterpriseViewModel,
    private val hashMap: HashMap<*, *>,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.paramsJson = JSON.toJSONString(hashMap)
        request.networkInstable = viewModel
        request.success(ProductAuditStepSuccessCallback(this))
        request.failed(ProductAuditStepFailureCallback(this))
    }
}
