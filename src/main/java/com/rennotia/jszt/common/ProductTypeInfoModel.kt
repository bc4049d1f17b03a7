/*
 * Concrete BaseModel subclass whose type argument is an ArrayList of ProductTypeInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ProductTypeInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class ProductTypeInfoModel: BaseModel<ArrayList<ProductTypeInfo>>() {
}
