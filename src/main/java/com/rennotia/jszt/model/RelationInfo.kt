package com.rennotia.jszt.model

import java.io.Serializable

/**
 * An author: type "0" is a practitioner, "1" an enterprise.
 */
class RelationInfo : Serializable {
    var id: String? = null
    var type: String? = null
    var name: String? = null
    var intro: String? = null
    var imgUrl: String? = null
    var phone: String? = null
    var isCheck = false
}
