/*
 * Holds a limit string and a string-to-string parameter map, both nullable.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class TagBodyInfo : Serializable {
    var limitNum: String? = null
    var paramMap: HashMap<String, String>? = null
}
