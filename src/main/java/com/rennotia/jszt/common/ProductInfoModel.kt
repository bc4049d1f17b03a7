/*
 * Concrete BaseModel subclass whose type argument is a single ProductInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ProductInfo

import notL.common.library.entity.BaseModel

class ProductInfoModel: BaseModel<ProductInfo>() {

}
