/*
 * Configures a RequestWrapper for adding relation info. The HashMap is serialized to JSON with
 * fastjson and used as paramsJson, networkInstable is set to the view model, and success and
 * failure handlers bound to this request are registered.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import java.util.HashMap
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class RelationInfoAddRequest(private val viewModel: EnterpriseViewModel, private val hashMap: HashMap<*,*>, val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) : Function1<RequestWrapper, Unit> {


        override fun invoke(wrapper: RequestWrapper) {
            wrapper.paramsJson =  JSON.toJSONString(hashMap)
            wrapper.networkInstable = viewModel
            wrapper.success(RelationInfoAddSuccess(this))
            wrapper.failed(RelationInfoAddFailure(this))
        }



}
