/*
 * Casts the enterprise info result to EnterpriseInfoModel and posts it. It then nulls the shared
 * holder, so a later callback through it posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.EnterpriseInfoModel

class LoadEnterpriseInfoSuccess(private val request: LoadEnterpriseInfoRequest):(Any)->Unit{
    override fun invoke(enterpriseInfoModel: Any) {
        enterpriseInfoModel as EnterpriseInfoModel
        request.enterpriseDataLiveData.element?.postValue(enterpriseInfoModel)
        request.enterpriseDataLiveData.element = null
    }
}
