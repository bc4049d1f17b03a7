/*
 * Sets up an HTTP request by writing the map to JSON as its parameters and setting the view model
 * as networkInstable. It then registers success and failure callbacks, which both read this
 * request's single LiveData reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class ProductTagsRequest(val viewModel: EnterpriseViewModel, val hashMap: HashMap<*, *>,
                         val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) :
    (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.paramsJson = JSON.toJSONString(hashMap)
        requestWrapper.networkInstable = viewModel
        requestWrapper.success(ProductTagsSuccess(this))
        requestWrapper.failed(ProductTagsFailure(this))
    }
}
