/*
 * Sets up the template-list request: the view model becomes networkInstable and the map becomes
 * JSON parameters. It then registers success and failure callbacks, which share one LiveData
 * reference; whichever runs first posts and then clears it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class ProductTemplateListRequest(val viewModel: EnterpriseViewModel, val hashMap: HashMap<*, *>,
                                 val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) :
        (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.networkInstable = viewModel
        requestWrapper.paramsJson = JSON.toJSONString(hashMap)
        requestWrapper.success(ProductTemplateListSuccess(this))
        requestWrapper.failed(ProductTemplateListFailure(this))
    }
}
