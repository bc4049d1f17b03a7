/*
 * Casts the select result to EnterpriseInfosModel and posts it. It then nulls the shared holder,
 * so a later callback through it posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.EnterpriseInfosModel

class LoadEnterpriseSelectSuccess(private val request:LoadEnterpriseSelectRequest):(Any)->Unit {
    override fun invoke(enterpriseInfoModel: Any) {
        enterpriseInfoModel as EnterpriseInfosModel
        request.enterpriseDataLiveData.element?.postValue(enterpriseInfoModel)
        request.enterpriseDataLiveData.element = null
    }
}
