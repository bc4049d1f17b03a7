/*
 * Posts the RelationInfosModel from a successful by-name lookup to the shared LiveData. It then
 * sets the holder to null, so any second callback on the same holder posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.RelationInfosModel

internal class ArtistOrEnterpriseByNameSuccessCallback(private val parent: ArtistOrEnterpriseByNameRequestConfig) :
    (RelationInfosModel) -> Unit {
    override fun invoke(relationInfosModel: RelationInfosModel) {
        parent.enterpriseDataLiveData.element?.postValue(relationInfosModel)
        parent.enterpriseDataLiveData.element = null
    }
}
