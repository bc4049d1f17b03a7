/*
 * Fills an HTTP request wrapper for a cache-add call. The ProductInfo is serialized to a JSON
 * body, and paired success and failure callbacks are registered that both report through this
 * object's LiveData holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.ProductInfo
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

internal class ProductCacheAddRequest(
    private val viewModel: EnterpriseViewModel,
    private val productInfo: ProductInfo,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        // The body is fixed at this point, so changes made to productInfo after this call are not
        // sent.
        request.paramsJson = JSON.toJSONString(productInfo)
        request.networkInstable = viewModel
        request.success(ProductCacheAddSuccessCallback(this))
        request.failed(ProductCacheAddFailureCallback(this))
    }
}
