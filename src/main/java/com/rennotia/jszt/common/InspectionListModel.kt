/*
 * Binds BaseModel to InspectionList, giving parsing a concrete response type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.InspectionList

import notL.common.library.entity.BaseModel

class InspectionListModel : BaseModel<InspectionList>()
