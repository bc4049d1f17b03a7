/*
 * Posts the TicketInfos from a successful face-ticket request to the request's LiveData, then
 * nulls the ObjectRef so no later callback posts again.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.rennotia.jszt.model.TicketInfos

class FaceTicketSuccess (val owner: FaceTicketRequest):Function1<TicketInfos, Unit>{
    override fun invoke(ticketInfos: TicketInfos) {
        (owner.userDataLiveData.element as MutableLiveData<TicketInfos>?)?.postValue(ticketInfos)
        owner.userDataLiveData.element=null
    }
}
