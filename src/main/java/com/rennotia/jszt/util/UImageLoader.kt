/*
 * Banner image loader that hands each path to Glide: a Drawable is loaded as it is, and anything
 * else is loaded as a string with the banner request options.
 */
package com.rennotia.jszt.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import notL.widgets.library.banner.loader.ImageLoader

class UImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (path is Drawable) {
            val image = Glide.with(context!!).asDrawable().load(path)
            image.into(imageView!!)
        } else {
            // A null path is loaded as an empty string, and a null context or imageView makes !!
            // throw.
            val image = Glide.with(context!!).load(path?.toString()?:"").apply(GlideOptions.bannerOption())
            image.into(imageView!!)
        }
    }
}
