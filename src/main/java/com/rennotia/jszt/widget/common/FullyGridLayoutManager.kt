package com.rennotia.jszt.widget.common

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that measures all of its items, so a grid inside a scroll view gets its full height.
 * GridLayoutManager's auto-measure lays out every row when the RecyclerView is wrap_content.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout)
