/*
 * Sends PictureSelector's image requests to Glide in three forms: a plain load, a GIF-decoded load
 * and a cropped grid thumbnail. Each request is tied to the given context, so Glide follows that
 * context's lifecycle. The private constructor leaves createGlideEngine as the only way to get
 * one.
 */
package com.rennotia.jszt.widget

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.rennotia.jszt.R

/**
 * PictureSelector's image loader over Glide; one shared instance.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    /**
     * Thumbnails are cut to 200 x 200 and show the placeholder while loading.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.mipmap.placeholder_img)
            .into(imageView)
    }

    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
