/*
 * Wraps one IDCardInfo in Response, which is null by default.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class IDCardResponse : Serializable {
    var Response: IDCardInfo? = null
}
