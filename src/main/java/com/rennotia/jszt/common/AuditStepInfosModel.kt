/*
 * Fixes BaseModel's type argument to an ArrayList of AuditStepInfo entries.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.AuditStepInfo
import notL.common.library.entity.BaseModel

class AuditStepInfosModel: BaseModel<ArrayList<AuditStepInfo>>()
