/*
 * Wraps one page of BatchesInfo with nullable paging flags, so an absent flag reads as null, not
 * false.
 */
package com.rennotia.jszt.model

import java.io.Serializable
import java.util.ArrayList

class BatchesList: Serializable {
    var isFirstPage: Boolean? = null
    var isLastPage: Boolean? = null
    var hasNextPage: Boolean? = null
    var hasPreviousPage: Boolean? = null
    var list: ArrayList<BatchesInfo>? = null
}
