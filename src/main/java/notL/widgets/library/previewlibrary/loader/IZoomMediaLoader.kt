package notL.widgets.library.previewlibrary.loader

import android.content.Context
import android.widget.ImageView

/** Loads the images of the full-screen preview; given to ZoomMediaLoader.init. */
interface IZoomMediaLoader {

    /** Loads the full image at [path] into [imageView]. */
    fun displayImage(context: Context, path: String, imageView: ImageView)

    /** Frees cached images when the preview closes. */
    fun clearMemory(context: Context)
}
