/*
 * Loads preview images from a path through Glide. clearMemory empties Glide's shared in-memory
 * cache, not just this preview's images.
 */
package com.rennotia.jszt.widget

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

import notL.widgets.library.previewlibrary.loader.IZoomMediaLoader

/**
 * The zoom preview's image loader over Glide.
 */
class ZtImageLoader : IZoomMediaLoader {

    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }

    override fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }
}
