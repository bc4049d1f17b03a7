/*
 * Casts the patent report result to PatentInfoListModel and posts it. It then nulls the shared
 * holder, so repeat callbacks post nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.PatentInfoListModel

class LoadPatentReportSuccess(private val request: LoadPatentReportRequest):(Any)->Unit{
    override fun invoke(model: Any) {
        model as PatentInfoListModel
        request.enterpriseDataLiveData.element?.postValue(model)
        request.enterpriseDataLiveData.element = null
    }
}
