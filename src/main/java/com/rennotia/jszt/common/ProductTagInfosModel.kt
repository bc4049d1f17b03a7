/*
 * Concrete BaseModel subclass whose type argument is an ArrayList of ProductTagInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ProductTagInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class ProductTagInfosModel: BaseModel<ArrayList<ProductTagInfo>>() {
}
