/*
 * Specializes BaseModel with a single TraceCodeInfo as its type argument, adding nothing.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.TraceCodeInfo

import notL.common.library.entity.BaseModel

class TraceCodeInfoModel : BaseModel<TraceCodeInfo>() {
}
