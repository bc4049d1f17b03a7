/*
 * Concrete BaseModel subclass whose type argument is a single PatentInfoList.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.PatentInfoList

import notL.common.library.entity.BaseModel

class PatentInfoListModel: BaseModel<PatentInfoList>() {
}
