package notL.widgets.library.previewlibrary.entity

import android.graphics.Rect

/** An image handed to GPreviewBuilder.setData. */
interface IThumbViewInfo {
    /** The image to show full screen. */
    val url: String?

    /** On-screen bounds of the thumbnail the preview was opened from. */
    val bounds: Rect?
}
