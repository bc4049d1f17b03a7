/*
 * Holds one page of ProductDetailInfo items with nullable flags for page position.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class ProductAuditInfo : Serializable {
    var isLastPage: Boolean? = null
    var isFirstPage: Boolean? = null
    var list: ArrayList<ProductDetailInfo>? = null
    var hasNextPage: Boolean? = null
    var hasPreviousPage: Boolean? = null
}
