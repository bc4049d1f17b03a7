/*
 * Builds Glide RequestOptions presets for banners, feed covers, product images, video thumbnails
 * and avatars. Each function returns a new RequestOptions object, so a caller can change the
 * result without affecting the other presets. Rounded presets combine a centre crop with a corner
 * radius, and several store results on disk.
 */
package com.rennotia.jszt.util

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rennotia.jszt.R

object GlideOptions {

    /**
     * banner封面图
     */
    fun bannerOption(): RequestOptions {
        val requestOption = RequestOptions()
        // The later transform call replaces the centerCrop setting. MultiTransformation runs
        // CenterCrop and then RoundedCorners, so the corners are rounded on the cropped bitmap.
        // RoundedCorners takes its radius in pixels.
        return requestOption.centerCrop()
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
            .error(R.drawable.color_d1)
            .placeholder(R.drawable.color_d1)
            .fallback(R.drawable.color_d1)
    }

    /**
     * 流视频封面图
     */
    fun flowOption(): RequestOptions {
        val requestOption = RequestOptions()
        return requestOption.centerCrop().transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
            .placeholder(R.color.color_f6)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    /**
     * 商品信息图片
     */
    fun productImgOption(): RequestOptions {
        val requestOption = RequestOptions()
        return requestOption.centerCrop().transform(MultiTransformation(CenterCrop(), RoundedCorners(17)))
            .placeholder(R.mipmap.ic_default_image)
            .error(R.mipmap.ic_default_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    /**
     * 视频封面信息
     */
    fun videoThumOption(): RequestOptions {
        val requestOption = RequestOptions()
        // No placeholder or error drawable is set for thumbnails.
        return requestOption.centerCrop().transform(MultiTransformation(CenterCrop(), RoundedCorners(15)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    /**
     * 头像
     */
    fun avatarOption(): RequestOptions {
        val requestOption = RequestOptions()
        // circleCrop already clips to a circle, so no corner transformation is added, and the
        // default avatar covers both loading and errors.
        return requestOption.circleCrop()
            .placeholder(R.mipmap.avatar_default_img)
            .error(R.mipmap.avatar_default_img)
    }


}
