/*
 * Serializable bean of one product template: id, name, creation time.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class ProductTemplateInfo : Serializable {
    var id: String? = null
    var templateName: String? = null
    var createTime: String? = null
}
