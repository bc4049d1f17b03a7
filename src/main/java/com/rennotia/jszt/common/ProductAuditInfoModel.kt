/*
 * Concrete BaseModel subclass whose type argument is a single ProductAuditInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ProductAuditInfo

import notL.common.library.entity.BaseModel

class ProductAuditInfoModel: BaseModel<ProductAuditInfo>() {

}
