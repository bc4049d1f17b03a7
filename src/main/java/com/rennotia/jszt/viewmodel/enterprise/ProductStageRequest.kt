/*
 * Sets up the product stage request: the ProductInfo is serialized with fastjson as the JSON
 * parameters, the view model goes to setNetworkInstable, and the result handlers are attached.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.ProductInfo

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

/**
 * 描述:获取产品阶段
 */
internal class ProductStageRequest(internal val viewModel: EnterpriseViewModel,
                                              internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>,
                                              private val productInfo: ProductInfo) :
    (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(productInfo))
        wrapper.setNetworkInstable(viewModel)
        // Handlers use postValue, which may be called from any thread, and the first handler to
        // run nulls the shared Ref so the other posts nothing.
        wrapper.success(ProductStageSuccess(this))
        wrapper.failed(ProductStageFailure(this))
    }
}
