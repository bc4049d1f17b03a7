/*
 * Fills an HTTP request wrapper for a product apply call. The ProductInfo is serialized to a JSON
 * body, and paired success and failure callbacks are registered that report through this object's
 * LiveData holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.ProductInfo
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

internal class ProductApplyRequest(
    private val viewModel: EnterpriseViewModel,
    private val productInfo: ProductInfo,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.paramsJson = JSON.toJSONString(productInfo)
        request.networkInstable = viewModel
        request.success(ProductApplySuccessCallback(this))
        request.failed(ProductApplyFailureCallback(this))
    }
}
