/*
 * Sets up the request that adds a product introduction: the map becomes the JSON parameters, the
 * view model goes to setNetworkInstable, and the result handlers are attached.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

/**
 * 描述:新增产品介绍
 */
internal class ProductIntroAddRequest(internal val viewModel: EnterpriseViewModel,
                                              internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>,
                                              private val hashMap: HashMap<*, *>) :
    (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(hashMap))
        wrapper.setNetworkInstable(viewModel)
        // The first handler to run posts through the shared Ref and nulls it, so the other handler
        // posts nothing.
        wrapper.success(ProductIntroAddSuccess(this))
        wrapper.failed(ProductIntroAddFailure(this))
    }
}
