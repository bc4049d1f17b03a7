/*
 * Binds BaseModel to a list of InspectionInfo, giving list responses a concrete type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.InspectionInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class InspectionInfosModel : BaseModel<ArrayList<InspectionInfo>>()
