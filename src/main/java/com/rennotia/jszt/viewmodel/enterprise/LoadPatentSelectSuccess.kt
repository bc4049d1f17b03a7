/*
 * Casts the patent select result to PatentInfosModel and posts it. It then nulls the shared
 * holder, so repeat callbacks post nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.PatentInfosModel

class LoadPatentSelectSuccess(private val request:LoadPatentSelectRequest):(Any)->Unit {
    override fun invoke(model: Any) {
        model as PatentInfosModel
        request.enterpriseDataLiveData.element?.postValue(model)
        request.enterpriseDataLiveData.element = null
    }
}
