package com.rennotia.jszt.model

import java.io.Serializable

/**
 * A row of the product and audit lists; some screens read id, others productId.
 */
class ProductDetailInfo : Serializable {
    var id: String? = null
    var productId: String? = null
    var productName: String? = null
    var productTypeName: String? = null
    var productImgUrl: String? = null
    var shFlowInfo: AuditInfo? = null
}
