/*
 * Concrete BaseModel subclass whose type argument is an ArrayList of RelationInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.RelationInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class RelationInfosModel: BaseModel<ArrayList<RelationInfo>>() {

}
