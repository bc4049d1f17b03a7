/*
 * Success callback that posts the list result via postValue, which may run off the main thread,
 * then nulls the shared reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductTemplateListModel

class ProductTemplateListSuccess(private val outer: ProductTemplateListRequest) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val productTemplateListModel = p1 as ProductTemplateListModel
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }
}
