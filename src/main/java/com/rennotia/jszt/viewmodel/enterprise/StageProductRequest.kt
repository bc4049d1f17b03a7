/*
 * Sets up the stage-product request with its map serialized to JSON and the view model as
 * networkInstable. It then attaches success and failure callbacks, which each post once through
 * the shared LiveData reference and clear it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class StageProductRequest(val viewModel: EnterpriseViewModel, val hashMap: HashMap<*, *>,
                          val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) :
        (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.paramsJson = JSON.toJSONString(hashMap)
        requestWrapper.networkInstable = viewModel
        requestWrapper.success(StageProductSuccess(this))
        requestWrapper.failed(StageProductFailure(this))
    }
}
