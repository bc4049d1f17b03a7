package com.rennotia.jszt.model

import java.io.Serializable

/**
 * img is the captcha picture as Base64 text.
 */
class ValidateCode : Serializable {
    var sessionId: String? = null
    var img: String? = null
}
