/*
 * Concrete BaseModel subclass whose type argument is a single ProcessList.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ProcessList

import notL.common.library.entity.BaseModel

class ProcessListModel: BaseModel<ProcessList>() {

}
