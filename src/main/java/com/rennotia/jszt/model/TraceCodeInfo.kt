/*
 * Serializable bean of one trace code: type, name, specification, image and isCheck.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class TraceCodeInfo : Serializable {
    var codeType: String? = null
    var codeName: String? = null
    var codeSpecification: String? = null
    var codeImgUrl: String? = null
    var isCheck = false
}
