package notL.widgets.library.tagview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A flow of [Tag] chips. Tags are keyed by their text: adding a tag whose text is already shown
 * replaces that chip in place. A tap on a chip is reported to the [OnTagClickListener] (the view
 * does not change the selection itself); a tap on the delete mark of a deletable chip removes it
 * and tells the [OnTagDeleteListener].
 */
class TagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlowTagLayout(context, attrs) {

    private val tags = ArrayList<Tag>()
    private var selectMode = 0
    private var clickListener: OnTagClickListener? = null
    private var deleteListener: OnTagDeleteListener? = null

    /** Texts of all chips, in order. */
    val tagList: ArrayList<String>
        get() = tags.mapTo(ArrayList()) { it.text ?: "" }

    /** Texts of the selected chips, in order. */
    val selectTagList: ArrayList<String>
        get() = tags.filter { it.isSelect }.mapTo(ArrayList()) { it.text ?: "" }

    /** 1: at most one chip is selected, a newly selected one deselects the others. 2: any number. */
    fun setSelectMode(mode: Int) {
        selectMode = mode
    }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        clickListener = listener
    }

    fun setOnTagDeleteListener(listener: OnTagDeleteListener) {
        deleteListener = listener
    }

    /** Adds [tag], or replaces the chip with the same text. A null tag is ignored. */
    fun addTag(tag: Tag?) {
        if (tag == null) return
        if (selectMode == 1 && tag.isSelect) {
            for (i in tags.indices) {
                if (tags[i].isSelect && tags[i].text != tag.text) {
                    tags[i].isSelect = false
                    refresh(i)
                }
            }
        }
        val index = tags.indexOfFirst { it.text == tag.text }
        if (index >= 0) {
            tags[index] = tag
            refresh(index)
        } else {
            tags.add(tag)
            addView(makeChip(tag))
        }
    }

    fun removeAllTags() {
        tags.clear()
        removeAllViews()
    }

    private fun refresh(index: Int) {
        removeViewAt(index)
        addView(makeChip(tags[index]), index)
    }

    private fun makeChip(tag: Tag): View {
        val dp = resources.displayMetrics.density
        val chip = LinearLayout(context)
        chip.orientation = LinearLayout.HORIZONTAL
        chip.gravity = Gravity.CENTER_VERTICAL
        chip.setPadding((10 * dp).toInt(), (5 * dp).toInt(), (10 * dp).toInt(), (5 * dp).toInt())

        val label = TextView(context)
        label.text = tag.text
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize)
        label.isDuplicateParentStateEnabled = true
        val press = tag.backgroundPress
        when {
            tag.isSelect -> {
                label.setTextColor(tag.tagTextPressColor)
                chip.background = press ?: tag.background
            }
            press != null -> {
                label.setTextColor(
                    ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                        intArrayOf(tag.tagTextPressColor, tag.tagTextColor)
                    )
                )
                chip.background = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_pressed), press)
                    tag.background?.let { addState(intArrayOf(), it) }
                }
            }
            else -> {
                label.setTextColor(tag.tagTextColor)
                chip.background = tag.background
            }
        }
        chip.addView(label)

        if (tag.isDeletable) {
            val delete = TextView(context)
            delete.text = "×"
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize + 2)
            delete.setTextColor(tag.deleteIndicatorColor)
            delete.setPadding((6 * dp).toInt(), 0, 0, 0)
            delete.setOnClickListener {
                val position = tags.indexOf(tag)
                if (position >= 0) {
                    tags.removeAt(position)
                    removeViewAt(position)
                    deleteListener?.onTagDeleted(position, tag)
                }
            }
            chip.addView(delete)
        }

        chip.setOnClickListener {
            val position = tags.indexOf(tag)
            if (position >= 0) {
                clickListener?.onItemClick(this, chip, position)
                clickListener?.onTagClick(position, tag)
            }
        }
        return chip
    }
}
