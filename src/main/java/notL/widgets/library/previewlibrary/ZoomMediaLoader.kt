package notL.widgets.library.previewlibrary

import notL.widgets.library.previewlibrary.loader.IZoomMediaLoader

/** Holds the image loader the preview screen uses. Set it with [init] before starting a preview. */
class ZoomMediaLoader private constructor() {

    var loader: IZoomMediaLoader? = null
        private set

    fun init(loader: IZoomMediaLoader) {
        this.loader = loader
    }

    companion object {
        private val instance = ZoomMediaLoader()

        @JvmStatic
        fun getInstance(): ZoomMediaLoader = instance
    }
}
