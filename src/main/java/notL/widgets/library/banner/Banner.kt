package notL.widgets.library.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import notL.widgets.library.banner.listener.OnBannerListener
import notL.widgets.library.banner.loader.ImageLoader

/**
 * Pages through images, one ImageView each, loaded by the [ImageLoader]; after the last page it
 * goes back to the first. Set it up with the setters, then [start]; call [start] again after
 * the data changes.
 *
 * Styles ([setBannerStyle]): 1 shows a row of dots, 3 shows the page number ("2/5") and the
 * page's title; anything else shows neither.
 */
class Banner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private val dots = LinearLayout(context)
    private val bottomBar = LinearLayout(context)
    private val titleView = TextView(context)
    private val numberView = TextView(context)
    private val handler = Handler(Looper.getMainLooper())
    private val dp = resources.displayMetrics.density

    private var images: List<*> = emptyList<Any>()
    private var titles: List<String> = emptyList()
    private var imageLoader: ImageLoader? = null
    private var delayTime = 2000
    private var scaleType = ImageView.ScaleType.CENTER_CROP
    private var bannerStyle = 1
    private var autoPlay = true
    private var listener: OnBannerListener? = null

    private val playTask = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            if (count > 1) {
                pager.currentItem = (pager.currentItem + 1) % count
                handler.postDelayed(this, delayTime.toLong())
            }
        }
    }

    init {
        addView(pager, LayoutParams(MATCH_PARENT, MATCH_PARENT))

        dots.orientation = LinearLayout.HORIZONTAL
        dots.gravity = Gravity.CENTER
        val dotsLp = LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM)
        dotsLp.bottomMargin = (8 * dp).toInt()
        addView(dots, dotsLp)

        bottomBar.orientation = LinearLayout.HORIZONTAL
        bottomBar.gravity = Gravity.CENTER_VERTICAL
        bottomBar.setBackgroundColor(0x44000000)
        bottomBar.setPadding((10 * dp).toInt(), (4 * dp).toInt(), (10 * dp).toInt(), (4 * dp).toInt())
        for (t in listOf(titleView, numberView)) {
            t.setTextColor(Color.WHITE)
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
        titleView.maxLines = 1
        bottomBar.addView(titleView, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        bottomBar.addView(numberView)
        addView(bottomBar, LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndicator(position)
        })
    }

    /** The images, each handed as it is to the ImageLoader (URLs here). */
    fun setImages(images: List<*>): Banner = apply { this.images = ArrayList(images) }

    fun setBannerTitles(titles: List<String>): Banner = apply { this.titles = ArrayList(titles) }

    fun setImageLoader(imageLoader: ImageLoader): Banner = apply { this.imageLoader = imageLoader }

    /** Time in ms each page stays before the next. */
    fun setDelayTime(delayTime: Int): Banner = apply { this.delayTime = delayTime }

    fun setImageScaleType(scaleType: ImageView.ScaleType): Banner = apply { this.scaleType = scaleType }

    fun setBannerStyle(style: Int): Banner = apply { bannerStyle = style }

    fun isAutoPlay(autoPlay: Boolean): Banner = apply { this.autoPlay = autoPlay }

    fun setOnBannerListener(listener: OnBannerListener): Banner = apply { this.listener = listener }

    /** Builds the pages from the current images and starts playing from the first. */
    fun start(): Banner {
        val pages = images.mapIndexed { i, path ->
            val view = ImageView(context)
            view.scaleType = scaleType
            view.setOnClickListener { listener?.OnBannerClick(i, it) }
            imageLoader?.displayImage(context, path, view)
            view
        }
        pager.adapter = Pages(pages)
        dots.removeAllViews()
        if (bannerStyle == 1 && pages.size > 1) {
            for (i in pages.indices) {
                val dot = View(context)
                val lp = LinearLayout.LayoutParams((6 * dp).toInt(), (6 * dp).toInt())
                lp.leftMargin = (3 * dp).toInt()
                lp.rightMargin = (3 * dp).toInt()
                dots.addView(dot, lp)
            }
        }
        bottomBar.visibility = if (bannerStyle == 3 && pages.isNotEmpty()) View.VISIBLE else View.GONE
        showIndicator(0)
        stopAutoPlay()
        if (autoPlay) startAutoPlay()
        return this
    }

    fun stopAutoPlay() {
        handler.removeCallbacks(playTask)
    }

    /** Stops playing and drops pending work; call when the screen goes away. */
    fun releaseBanner() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun startAutoPlay() {
        handler.removeCallbacks(playTask)
        handler.postDelayed(playTask, delayTime.toLong())
    }

    private fun showIndicator(position: Int) {
        for (i in 0 until dots.childCount) {
            dots.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else 0x88FFFFFF.toInt())
            }
        }
        val count = pager.adapter?.count ?: 0
        numberView.text = if (count > 0) "${position + 1}/$count" else ""
        titleView.text = titles.getOrNull(position) ?: ""
    }

    /** Holds playing while a finger is on the banner. */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (autoPlay) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> stopAutoPlay()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoPlay()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private class Pages(private val pages: List<View>) : PagerAdapter() {
        override fun getCount() = pages.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pages[position])
            return pages[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
