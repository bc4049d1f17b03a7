/*
 * Posts the flow template result to the shared LiveData, then clears the Ref so no later value is
 * posted through it.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductFlowTemplateSuccess(private val request: ProductFlowTemplateRequest) :
    (Any) -> Unit {
    override fun invoke(model: Any) {
        request.enterpriseDataLiveData.element?.postValue(model)
        request.enterpriseDataLiveData.element = null
    }
}
