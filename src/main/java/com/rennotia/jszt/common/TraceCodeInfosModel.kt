/*
 * Specializes BaseModel with an ArrayList of TraceCodeInfo, adding no members of its own.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.TraceCodeInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class TraceCodeInfosModel : BaseModel<ArrayList<TraceCodeInfo>>() {
}
