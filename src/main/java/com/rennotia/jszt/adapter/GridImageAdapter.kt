/*
 * Shows picked LocalMedia as a grid of thumbnails, followed by an add tile while the list holds
 * fewer than selectMax items. getItemCount, isShowAddItem and getItemViewType all treat position
 * list.size as the add tile and every lower position as media. Tapping the add tile calls
 * PicClickListener. Tapping a delete handle tells OnDeleteListener, then removes the item from
 * list and notifies the adapter. showView picks the row layout and isShow toggles the add tile and
 * delete handles; both take effect on the next create or bind.
 */
package com.rennotia.jszt.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DateUtils
import com.luck.picture.lib.tools.StringUtils
import com.rennotia.jszt.R
import java.io.File

class GridImageAdapter(var context: Context) :
    RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {
    /**
     * View types: TYPE_CAMERA marks the trailing add tile and TYPE_PICTURE marks a media item.
     */
    val TYPE_CAMERA = 1
    val TYPE_PICTURE = 2

    private var mInflater: LayoutInflater?

    var list: ArrayList<LocalMedia> = ArrayList()
    /**
     * Cap on items. Once list.size reaches it, the add tile is dropped from the count.
     */
    private var selectMax = 9
    /**
     * A value of 2 selects layout gv_filter_image_1; any other value uses gv_filter_image.
     */
    private var showView = 1
    /**
     * When false, the add tile's container is removed and delete handles are gone.
     */
    private var isShow = true


    init {
        this.mInflater = LayoutInflater.from(context)
    }

    private var mItemClickListener: OnItemClickListener? = null

    private var mOnAddPicClickListener: PicClickListener? = null

    fun setPicClickListener(picClickListener: PicClickListener) {
        this.mOnAddPicClickListener = picClickListener
    }

    fun setSelectMax(selectMax: Int) {
        this.selectMax = selectMax
    }

    fun setShowView(showView: Int) {
        this.showView = showView
    }

    fun setShow(showView: Boolean) {
        this.isShow = showView
    }

    /**
     * Adds one slot for the add tile until the cap is reached. With selectMax 9, 3 items give 4
     * rows and 9 items give 9 rows.
     */
    override fun getItemCount(): Int {
        return if (list.size < selectMax) {
            list.size + 1
        } else {
            list.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            TYPE_CAMERA
        } else {
            TYPE_PICTURE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        var view: View? = null
        // Both view types share one layout, so any layout chosen here must hold the fiv, ll_del,
        // img_item and tv_duration ids.
        view = mInflater!!.inflate(R.layout.gv_filter_image, viewGroup, false)
        if (showView == 2) {
            view = mInflater!!.inflate(R.layout.gv_filter_image_1, viewGroup, false)
        }
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    /**
     * =======================
     * 如果需要展示+号
     * 1. 如果不是最大数，展示+号
     * 2. 如果最大数，不展示
     * =======================
     */
    private fun isShowAddItem(position: Int): Boolean {
        // The add tile is the slot just after the last item. With 3 items, position 3 is the add
        // tile. When the list is full the count equals list.size, so no position matches.
        val size = if (list.size == 0) 0 else list.size
        return position == size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            if (showView == 2) {
                viewHolder.mImg.setImageResource(R.mipmap.placeholder_img)
            } else {
                viewHolder.mImg.setImageResource(R.mipmap.placeholder_img)
            }

            // img_item is the row's container, so GONE hides the whole add tile.
            if (isShow) {
                viewHolder.imgItem.visibility = View.VISIBLE
            } else {
                viewHolder.imgItem.visibility = View.GONE
            }

            // The listener is read at click time, so it can be set after binding; with none set,
            // the tap does nothing.
            viewHolder.mImg.setOnClickListener(View.OnClickListener {
                if (mOnAddPicClickListener != null) {
                    mOnAddPicClickListener!!.onAddPicClick()
                }
            })
            // INVISIBLE keeps the handle's space, so the add tile lines up with the media tiles.
            viewHolder.ll_del.visibility = View.INVISIBLE


        } else {
            if (isShow) {
                viewHolder.ll_del.visibility = View.VISIBLE
            } else {
                viewHolder.ll_del.visibility = View.GONE
            }

            viewHolder.ll_del.setOnClickListener(View.OnClickListener {
                // The position is read at click time because earlier removals shift the rows after
                // this one.
                val index: Int = viewHolder.adapterPosition
                // 这里有时会返回-1造成数据下标越界
                if (index != RecyclerView.NO_POSITION) {
                    if (onDeleteListener != null) {
                        // The listener gets the original path, not the cut or compressed one, and
                        // is called before the item is removed.
                        onDeleteListener!!.delete(list[index].path)
                    }
                    list.removeAt(index)
                    notifyItemRemoved(index)
                    // Rebinds the rows after the removed one so their tiles and handles are bound
                    // again for their new positions.
                    notifyItemRangeChanged(index, list.size)
                }
            })


            val media: LocalMedia = list[position]
            val mimeType: Int = media.getChooseModel()
            val path: String
            if (media.isCut && !media.isCompressed) {
                // 裁剪过
                path = media.cutPath
            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.compressPath
            } else {
                // 原图
                path = media.path
            }
            if (media.isCompressed) {
                // Size in kilobytes by integer division; a 2,560,000-byte file logs as 2500k.
                Log.i("compress image result:", (File(media.compressPath).length() / 1024).toString() + "k")
                Log.i("压缩地址::", media.compressPath)
            }

            Log.i("原图地址::", media.path)
            val pictureType: Int = media.getChooseModel()
            if (media.isCut) {
                Log.i("裁剪地址::", media.cutPath)
            }
            val duration: Long = media.duration
            // The duration label first shows only for video; the audio branch below shows it for
            // audio as well.
            if (pictureType == PictureMimeType.ofVideo()) {
                viewHolder.tv_duration.visibility = View.VISIBLE
            } else {
                viewHolder.tv_duration.visibility = View.GONE
            }
            // Audio gets the audio icon on the label; every other type, including images whose
            // label is hidden, gets the video icon.
            if (mimeType == PictureMimeType.ofAudio()) {
                viewHolder.tv_duration.setVisibility(View.VISIBLE)
                val drawable: Drawable? =
                    ContextCompat.getDrawable(context, R.drawable.picture_icon_audio)
                StringUtils.modifyTextViewDrawable(viewHolder.tv_duration, drawable, 0)
            } else {
                val drawable: Drawable? =
                    ContextCompat.getDrawable(context, R.drawable.picture_icon_video)
                StringUtils.modifyTextViewDrawable(viewHolder.tv_duration, drawable, 0)
            }
            viewHolder.tv_duration.setText(DateUtils.formatDurationTime(duration))
            if (mimeType == PictureMimeType.ofAudio()) {
                // Audio has no thumbnail to load, so a fixed drawable is used instead of path.
                viewHolder.mImg.setImageResource(R.drawable.audio_placeholder)
            } else {

                // Crops to fill the tile with 15-pixel rounded corners and shows the placeholder
                // while loading. DiskCacheStrategy.ALL caches both the source and the transformed
                // image.
                val options: RequestOptions = RequestOptions()
                    .centerCrop()
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(15)))
                    .placeholder(R.mipmap.placeholder_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                // Loading into mImg replaces any earlier Glide request on this recycled view.
                Glide.with(viewHolder.itemView.context)
                    .load(path)
                    .apply(options)
                    .into(viewHolder.mImg)
            }

            //itemView 的点击事件
            if (mItemClickListener != null) {
                // The click listener is attached only if one was set before this bind. The
                // position is read at click time, like the delete handle.
                viewHolder.itemView.setOnClickListener(View.OnClickListener {
                    val adapterPosition: Int = viewHolder.adapterPosition
                    mItemClickListener!!.onItemClick(adapterPosition, it)
                })
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mItemClickListener = listener
    }

    fun removeOnItemClickListener() {
        this.mItemClickListener = null
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View)
    }

    interface PicClickListener {
        fun onAddPicClick()
    }

    /**
     * Looks up the four child views once per created row, so binding does no view searches.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mImg: ImageView
        var ll_del: LinearLayout
        var imgItem: RelativeLayout
        var tv_duration: TextView

        init {
            mImg = view.findViewById<View>(R.id.fiv) as ImageView
            ll_del = view.findViewById(R.id.ll_del)
            imgItem = view.findViewById(R.id.img_item)
            tv_duration = view.findViewById(R.id.tv_duration)
        }
    }

    /**
     * Optional callback told which media path is being deleted; when null, items are still
     * removed.
     */
    var onDeleteListener: OnDeleteListener? = null


    interface OnDeleteListener {
        /**
         * @param url 获取删除的url
         */
        fun delete(url: String)
    }
}
