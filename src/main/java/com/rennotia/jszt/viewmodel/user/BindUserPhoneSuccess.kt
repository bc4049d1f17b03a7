/*
 * Posts the decoded AnyInfoModel from a successful phone binding to the request's LiveData, then
 * sets the ObjectRef to null so no later callback posts again.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.rennotia.jszt.common.AnyInfoModel

class BindUserPhoneSuccess (val owner: BindUserPhoneRequest):Function1<AnyInfoModel, Unit>{
    override fun invoke(anyInfoModel: AnyInfoModel) {
        (owner.userDataLiveData.element as MutableLiveData<AnyInfoModel>?)?.postValue(anyInfoModel)
        owner.userDataLiveData.element=null
    }
}
