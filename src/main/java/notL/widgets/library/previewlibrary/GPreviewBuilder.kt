package notL.widgets.library.previewlibrary

import android.app.Activity
import android.content.Intent
import notL.widgets.library.previewlibrary.entity.IThumbViewInfo

/** Opens the full-screen image preview ([GPreviewActivity]) over a list of images. */
class GPreviewBuilder private constructor(private val activity: Activity) {

    /** How the preview shows which image is on screen. */
    enum class IndicatorType {
        /** A row of dots. */
        Dot,
        /** "2/5". */
        Number
    }

    private val intent = Intent(activity, GPreviewActivity::class.java)

    fun <T : IThumbViewInfo> setData(list: List<T>) = apply {
        intent.putStringArrayListExtra(GPreviewActivity.KEY_URLS, list.mapTo(ArrayList()) { it.url ?: "" })
    }

    fun setType(type: IndicatorType) = apply { intent.putExtra(GPreviewActivity.KEY_TYPE, type.name) }

    /** The image shown first. */
    fun setCurrentIndex(index: Int) = apply { intent.putExtra(GPreviewActivity.KEY_INDEX, index) }

    /** True: a single tap on the image closes the preview. */
    fun setSingleFling(singleFling: Boolean) = apply { intent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, singleFling) }

    /** True: images can be zoomed with two fingers. */
    fun setIsScale(isScale: Boolean) = apply { intent.putExtra(GPreviewActivity.KEY_SCALE, isScale) }

    /**
     * True: no drag-down to close. This preview has no drag-to-close (it closes with back, or a
     * tap with [setSingleFling]), so there is nothing to turn off.
     */
    fun isDisableDrag(disableDrag: Boolean) = this

    fun start() {
        activity.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity) = GPreviewBuilder(activity)
    }
}
