package notL.widgets.library.banner.loader

import android.content.Context
import android.widget.ImageView

/** Loads one banner image ([path], as given to Banner.setImages) into a page's ImageView. */
abstract class ImageLoader {
    abstract fun displayImage(context: Context?, path: Any?, imageView: ImageView?)
}
