/*
 * Sets up the request for hot and history tags: the map becomes the JSON parameters, the view
 * model goes to setNetworkInstable, and the result handlers are attached.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

/**
 * 描述:获取热点标签和历史标签
 */
internal class ProductHotAndHistoryTagsRequest(internal val viewModel: EnterpriseViewModel,
                                               internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>,
                                               private val hashMap: HashMap<*, *>) :
    (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(hashMap))
        wrapper.setNetworkInstable(viewModel)
        // If the Ref is already null when a handler runs, its ?. call skips postValue and the
        // result is dropped.
        wrapper.success(ProductHotAndHistoryTagsSuccess(this))
        wrapper.failed(ProductHotAndHistoryTagsFailure(this))
    }
}
