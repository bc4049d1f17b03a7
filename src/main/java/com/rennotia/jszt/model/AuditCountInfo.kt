/*
 * Carries review counts as nullable strings, so callers must parse them before any arithmetic.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class AuditCountInfo: Serializable {
    var reviewWaitNum: String? = null
    var reviewOverNum: String? = null
    var reviewNoPassNum: String? = null
    var submitWaitNum: String? = null
    var tracingOverNum: String? = null
}
