package com.rennotia.jszt.model

import android.graphics.Rect
import notL.widgets.library.previewlibrary.entity.IThumbViewInfo
import java.io.Serializable

/**
 * An image for the previews. bounds (the tapped thumbnail's place on screen) is not serialized,
 * because Rect is not Serializable.
 */
class ImageInfo(override var url: String?) : Serializable, IThumbViewInfo {
    @Transient
    override var bounds: Rect? = null
}
