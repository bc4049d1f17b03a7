/*
 * Sets up a product detail HTTP call: the map goes in as fastjson JSON parameters, the view model
 * goes to setNetworkInstable, and the result handlers are attached.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

/**
 * 描述:请求产品详情
 */
internal class ProductDetailRequest(internal val viewModel: EnterpriseViewModel,
                                         internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>,
                                         private val hashMap: HashMap<*, *>) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(hashMap))
        wrapper.setNetworkInstable(viewModel)
        // Both handlers share this request's Ref, so whichever runs first posts its value and
        // clears the Ref, and the other then posts nothing.
        wrapper.success(ProductDetailSuccess(this))
        wrapper.failed(ProductDetailFailure(this))
    }
}
