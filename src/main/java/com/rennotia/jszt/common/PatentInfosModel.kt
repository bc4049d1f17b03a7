/*
 * Concrete BaseModel subclass whose type argument is an ArrayList of PatentInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.PatentInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class PatentInfosModel: BaseModel<ArrayList<PatentInfo>>() {
}
