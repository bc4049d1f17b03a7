/*
 * Sets up the request that adds a product tag; the JSON string is passed through unchanged, so the
 * caller must supply the finished body.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

/**
 * 描述:新增产品标签
 */
internal class ProductInsertTagRequest(internal val viewModel: EnterpriseViewModel,
                                              internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>,
                                              private val json: String) :
    (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setParamsJson(json)
        wrapper.setNetworkInstable(viewModel)
        // The handlers share one Ref; the first to run posts its value and clears the Ref.
        wrapper.success(ProductInsertTagSuccess(this))
        wrapper.failed(ProductInsertTagFailure(this))
    }
}
