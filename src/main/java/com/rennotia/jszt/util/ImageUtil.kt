package com.rennotia.jszt.util

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import notL.common.library.CommonApplication

object ImageUtil {

    /**
     * Makes the view blink (fade out and in) until its animation is cleared.
     */
    fun setFlickerAnimation(view: View) {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 600
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        view.startAnimation(animation)
    }

    /**
     * Base64 image data (no "data:" prefix) to a Bitmap; null when there is no data.
     */
    fun decodeByteArray(data: String?): Bitmap? {
        if (data.isNullOrEmpty()) return null
        val bytes = Base64.decode(data, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Saves the drawable in the given format to the gallery's pictures; returns its Uri, or null
     * when nothing was saved.
     */
    fun drawableToFile(drawable: Drawable?, format: Bitmap.CompressFormat): Uri? {
        drawable ?: return null
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        val type = when (format) {
            Bitmap.CompressFormat.JPEG -> "jpeg"
            Bitmap.CompressFormat.PNG -> "png"
            else -> "webp"
        }
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.$type")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/$type")
        val resolver = CommonApplication.instance.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        resolver.openOutputStream(uri)?.use { bitmap.compress(format, 100, it) }
        return uri
    }
}
