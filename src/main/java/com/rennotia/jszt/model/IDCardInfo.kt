/*
 * ID card recognition fields, all nullable strings that start as null. The capitalized names stand
 * as written, and IDCardResponse wraps one instance.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class IDCardInfo : Serializable {
    var Address: String? = null
    var Birth: String? = null
    var Description: String? = null
    var IdNum: String? = null
    var Name: String? = null
    var Nation: String? = null
    var Portrait: String? = null
    var Quality: String? = null
    var RequestId: String? = null
    var Result: String? = null
    var Sex: String? = null
    var Sim: String? = null
    var Warnings: String? = null
}
