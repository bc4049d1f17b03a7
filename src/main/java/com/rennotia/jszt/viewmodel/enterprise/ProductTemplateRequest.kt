/*
 * Sets up a request whose JSON parameters are a whole ProductInfo object serialized, not a map. It
 * sets the view model as networkInstable and registers success and failure callbacks, which both
 * post through, then clear, the same LiveData reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.ProductInfo
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class ProductTemplateRequest(val viewModel: EnterpriseViewModel, val productInfo: ProductInfo,
                             val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) :
        (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.paramsJson = JSON.toJSONString(productInfo)
        requestWrapper.networkInstable = viewModel
        requestWrapper.success(ProductTemplateSuccess(this))
        requestWrapper.failed(ProductTemplateFailure(this))
    }
}
