/*
 * Casts the inspection report result to InspectionListModel and posts it. It then nulls the shared
 * holder, so repeat callbacks post nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.InspectionListModel

class LoadInspectionReportSuccess(private val request: LoadInspectionReportRequest):(Any)->Unit{
    override fun invoke(model: Any) {
        model as InspectionListModel
        request.enterpriseDataLiveData.element?.postValue(model)
        request.enterpriseDataLiveData.element = null
    }
}
