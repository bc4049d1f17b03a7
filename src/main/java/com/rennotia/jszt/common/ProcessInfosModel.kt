/*
 * Concrete BaseModel subclass whose type argument is an ArrayList of ProcessInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ProcessInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class ProcessInfosModel: BaseModel<ArrayList<ProcessInfo>>() {
}
