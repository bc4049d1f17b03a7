package com.rennotia.jszt.model

import java.io.Serializable

/**
 * The face-verification service's access_token reply (read directly, not inside BaseModel); code "0" is success.
 */
class AccessToken : Serializable {
    var code: String? = null
    var msg: String? = null
    var transactionTime: String? = null
    var access_token: String? = null
    var expire_time: String? = null
    var expire_in: String? = null
}
