/*
 * Sets up a RequestWrapper for the product history tags call. The TagBodyInfo is serialized to
 * JSON with fastjson and used as paramsJson, the view model goes to networkInstable, and the
 * success and failure handlers both read and clear enterpriseDataLiveData.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.TagBodyInfo
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class ProductHistoryTagsRequest (private val viewModel: EnterpriseViewModel,private val tagBodyInfo: TagBodyInfo,val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) : Function1<RequestWrapper, Unit> {


        override fun invoke(wrapper: RequestWrapper) {
            wrapper.paramsJson = JSON.toJSONString(tagBodyInfo)
            wrapper.networkInstable = viewModel
            wrapper.success(ProductHistoryTagsSuccess(this))
            wrapper.failed(ProductHistoryTagsFailure(this))
        }



}
