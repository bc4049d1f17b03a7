/*
 * Sets up the template-detail request with the map serialized to JSON and the view model as
 * networkInstable. It then registers paired success and failure callbacks, which both post
 * through, then clear, the enterpriseDataLiveData reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class ProductTemplateDetailRequest(val viewModel: EnterpriseViewModel, val hashMap: HashMap<*, *>,
                                   val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) :
        (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.paramsJson = JSON.toJSONString(hashMap)
        requestWrapper.networkInstable = viewModel
        requestWrapper.success(ProductTemplateDetailSuccess(this))
        requestWrapper.failed(ProductTemplateDetailFailure(this))
    }
}
