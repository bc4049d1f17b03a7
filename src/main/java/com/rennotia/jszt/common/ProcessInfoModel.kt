/*
 * Concrete BaseModel subclass whose type argument is a single ProcessInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ProcessInfo

import notL.common.library.entity.BaseModel

class ProcessInfoModel: BaseModel<ProcessInfo>() {
}
