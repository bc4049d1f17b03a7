/*
 * Posts the BatchesListModel from a successful batch request, then clears the shared holder so
 * that no further posts happen.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.BatchesListModel

internal class BatcheSuccessCallback(private val parent: BatcheRequestConfig) :
    (BatchesListModel) -> Unit {
    override fun invoke(batchesListModel: BatchesListModel) {
        parent.enterpriseDataLiveData.element?.postValue(batchesListModel)
        parent.enterpriseDataLiveData.element = null
    }
}
