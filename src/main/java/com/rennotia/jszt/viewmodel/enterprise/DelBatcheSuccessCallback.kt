/*
 * Posts the AnyInfoModel from a successful batch delete, then sets the shared holder to null so
 * that nothing posts twice.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class DelBatcheSuccessCallback(private val parent: DelBatcheRequestConfig) :
    (AnyInfoModel) -> Unit {
    override fun invoke(infoModel: AnyInfoModel) {
        parent.enterpriseDataLiveData.element?.postValue(infoModel)
        parent.enterpriseDataLiveData.element = null
    }
}
