/*
 * Feeds a banner view with image URL strings. Each page inflates item_custom_view, and Glide loads
 * the string into its banner_image view using the shared banner options.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.util.GlideOptions
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BannerImageAdapter(var context: Context) : BaseBannerAdapter<String>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_custom_view
    }

    override fun bindData(holder: BaseViewHolder<String>, data: String?, position: Int, pageSize: Int) {
        // A null entry is passed to Glide as an empty string rather than as null.
        Glide.with(context)
            .load(data?:"")
            .apply(GlideOptions.bannerOption())
            .into(holder.findViewById<ImageView>(R.id.banner_image))
    }
}
