/*
 * Builds its whole screen in code: a black frame holding a ViewPager of ZoomImageView pages and a
 * bottom indicator text. Its settings come from intent extras written by GPreviewBuilder under the
 * companion keys. Each page is created on demand and handed to the loader registered in
 * ZoomMediaLoader, which must be set before launch or pages stay blank. Page changes update the
 * indicator. When the activity is destroyed, the loader is asked to clear its memory.
 */
package notL.widgets.library.previewlibrary

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import notL.widgets.library.previewlibrary.view.ZoomImageView

/**
 * The full-screen image preview opened by [GPreviewBuilder]: swipes through the images from the
 * chosen one, loading each through the ZoomMediaLoader's loader. Back closes it.
 */
class GPreviewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which runs last in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // A missing extra gives an empty list, which yields a pager with no pages and a hidden
        // indicator.
        val urls = intent.getStringArrayListExtra(KEY_URLS) ?: ArrayList()
        // Compared by enum name, so a missing type falls back to the "n/total" text.
        val dots = intent.getStringExtra(KEY_TYPE) == GPreviewBuilder.IndicatorType.Dot.name
        val singleFling = intent.getBooleanExtra(KEY_SINGLE_FLING, false)
        // Zoom defaults to on when the builder never set it.
        val isScale = intent.getBooleanExtra(KEY_SCALE, true)

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager(this)
        root.addView(pager, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val indicator = TextView(this)
        indicator.setTextColor(Color.WHITE)
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val lp = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        lp.bottomMargin = (24 * resources.displayMetrics.density).toInt()
        root.addView(indicator, lp)

        fun showIndicator(position: Int) {
            // With 3 images and position 1, dots give "○ ● ○", and numbers give "2/3".
            indicator.text = if (dots) urls.indices.joinToString(" ") { if (it == position) "●" else "○" }
                else "${position + 1}/${urls.size}"
        }

        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            // Each page view is its own key object, returned from instantiateItem and removed in
            // destroyItem.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = ZoomImageView(this@GPreviewActivity)
                page.scaleType = ImageView.ScaleType.FIT_CENTER
                page.zoomEnabled = isScale
                // With single fling set, a confirmed single tap closes the preview.
                if (singleFling) page.onTap = { finish() }
                container.addView(page, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                // Without a registered loader the page stays empty.
                ZoomMediaLoader.getInstance().loader?.displayImage(this@GPreviewActivity, urls[position], page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndicator(position)
        })
        // Clamped to a valid page: index 7 with 5 images becomes 4, and any index with no images
        // becomes 0.
        val index = intent.getIntExtra(KEY_INDEX, 0).coerceIn(0, maxOf(0, urls.size - 1))
        pager.currentItem = index
        // Called directly because the listener does not fire for a start page that is already
        // current, such as index 0.
        showIndicator(index)
        // A single image, or none, needs no position indicator.
        if (urls.size < 2) indicator.visibility = View.GONE
        setContentView(root)
    }

    override fun onDestroy() {
        // Done before super.onDestroy, while this context is still alive.
        ZoomMediaLoader.getInstance().loader?.clearMemory(this)
        super.onDestroy()
    }

    /**
     * Extra keys shared with GPreviewBuilder, which writes them.
     */
    internal companion object {
        const val KEY_URLS = "preview_urls"
        const val KEY_INDEX = "preview_index"
        const val KEY_TYPE = "preview_type"
        const val KEY_SINGLE_FLING = "preview_single_fling"
        const val KEY_SCALE = "preview_scale"
    }
}
