/*
 * One page of PatentInfo results with nullable paging flags, all null until set.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class PatentInfoList:Serializable {
    var isLastPage: Boolean?=null
    var isFirstPage:Boolean?=null
    var hasNextPage:Boolean?=null
    var hasPreviousPage:Boolean?=null
    var list:ArrayList<PatentInfo>?=null
}
