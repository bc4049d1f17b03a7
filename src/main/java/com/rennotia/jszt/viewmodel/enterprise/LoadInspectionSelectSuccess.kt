/*
 * Casts the inspection select result to InspectionInfosModel and posts it. It then nulls the
 * shared holder, so a later callback through it posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.InspectionInfosModel

class LoadInspectionSelectSuccess(private val request:LoadInspectionSelectRequest):(Any)->Unit {
    override fun invoke(inspectionInfosModel: Any) {
        inspectionInfosModel as InspectionInfosModel
        request.enterpriseDataLiveData.element?.postValue(inspectionInfosModel)
        request.enterpriseDataLiveData.element = null
    }
}
