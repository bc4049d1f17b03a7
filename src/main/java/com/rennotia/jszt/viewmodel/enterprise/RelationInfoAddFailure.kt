/*
 * Handles a failed relation info add call. It posts the exception to the LiveData held in the
 * request's shared reference, then sets that reference to null.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class RelationInfoAddFailure(private val request: RelationInfoAddRequest) : Function1<Throwable, Unit> {


    override fun invoke(exception: Throwable) {
        val e = exception as Exception

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(e)

        request.enterpriseDataLiveData.element = null
    }


}
