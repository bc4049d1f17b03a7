/*
 * Configures a RequestWrapper for the product type info call without setting paramsJson. The view
 * model is set as networkInstable, and success and failure handlers bound to this request are
 * registered.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class ProductTypeInfoRequest(private val viewModel: EnterpriseViewModel,val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) : Function1<RequestWrapper, Unit> {


    override fun invoke(wrapper: RequestWrapper) {
        wrapper.networkInstable = viewModel
        wrapper.success(ProductTypeInfoSuccess(this))
        wrapper.failed(ProductTypeInfoFailure(this))
    }



}
