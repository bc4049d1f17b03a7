/*
 * Holds one flow step of a product with text fields, an uploaded image, a related author, and
 * separate image URL and Drawable slots.
 */
package com.rennotia.jszt.model

import android.graphics.drawable.Drawable
import java.io.Serializable

class ProductFlowInfo : Serializable {
    var flowDesc: String? = null
    var flowName: String? = null
    var flowImg: FileUploadInfo? = null
    var id: String? = null
    var flowAuth: String? = null
    var authorList: RelationInfo? = null

    var imgUrl: String? = null
    var drawable: Drawable? = null
}
