/*
 * Serializable holder of one dictionary entry's display name, null until set.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class DictionaryInfo : Serializable {
    var codeName: String? = null
}
