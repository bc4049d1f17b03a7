/*
 * Serializable bean of one product batch; every field, counts included, is a nullable string, so
 * batchesNum may be absent or non-numeric.
 */
package com.rennotia.jszt.model

import java.io.Serializable

/**
 * status "0" marks a deleted batch.
 */
class BatchesInfo : Serializable {
    var batchesId: String? = null
    var batchesName: String? = null
    var batchesNum: String? = null
    var batchesExpectedNum: String? = null
    var materialRecord: String? = null
    var executionRecord: String? = null
    var createTime: String? = null
    var createUser: String? = null
    var status: String? = null
}
