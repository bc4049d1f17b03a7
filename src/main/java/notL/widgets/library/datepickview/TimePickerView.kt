package notL.widgets.library.datepickview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import notL.widgets.library.datepickview.listener.CustomListener
import notL.widgets.library.datepickview.view.WheelView
import java.util.Calendar
import java.util.Date

/**
 * A date and time picker shown in a dialog, made by [Builder].
 *
 * Its body is the caller's layout ([Builder.setLayoutRes]). That layout holds the wheels: one
 * [WheelView] per shown field, taken in layout order for year, month, day, hour, minute, second
 * as far as [Builder.setType] shows them (any ids; wheels left over are hidden). It also holds
 * the caller's own buttons, which the [CustomListener] wires to [returnData] and [dismiss].
 */
class TimePickerView private constructor(private val b: Builder) {

    /** Told the date on the wheels when [returnData] is called. */
    fun interface OnTimeSelectListener {
        fun onTimeSelect(date: Date, v: View?)
    }

    private val dialog = Dialog(b.context)
    private val wheels = arrayOfNulls<WheelView>(6)
    private val start: Calendar
    private val end: Calendar
    /** The initial date; hidden fields keep its values. */
    private val initial: Calendar
    /** Month (0-based) of the first item of the month wheel, day of the first item of the day wheel. */
    private var monthFirst = 0
    private var dayFirst = 1

    init {
        val now = Calendar.getInstance()
        start = b.startDate ?: (now.clone() as Calendar).apply { add(Calendar.YEAR, -100) }
        end = b.endDate ?: (now.clone() as Calendar).apply { add(Calendar.YEAR, 100) }
        initial = (b.date ?: now).clone() as Calendar
        if (initial.before(start)) initial.timeInMillis = start.timeInMillis
        if (initial.after(end)) initial.timeInMillis = end.timeInMillis

        val root = LayoutInflater.from(b.context).inflate(b.layoutRes, null)
        if (root.background == null) root.setBackgroundColor(Color.WHITE)
        b.customListener?.customLayout(root)

        val found = ArrayList<WheelView>()
        collectWheels(root, found)
        var next = 0
        for (field in 0 until 6) {
            if (b.type[field] && next < found.size) wheels[field] = found[next++]
        }
        for (i in next until found.size) found[i].visibility = View.GONE
        val labels = arrayOf("年", "月", "日", "时", "分", "秒")
        for (field in 0 until 6) {
            val wheel = wheels[field] ?: continue
            wheel.itemsVisible = b.itemsVisible
            wheel.lineSpacingMultiplier = b.lineSpacingMultiplier
            b.dividerColor?.let { wheel.dividerColor = it }
            wheel.label = labels[field]
            wheel.centerLabel = b.centerLabel
        }
        wheels[0]?.setOnItemSelectedListener { refreshMonths(); refreshDays() }
        wheels[1]?.setOnItemSelectedListener { refreshDays() }
        setWheelsToInitial()

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(b.outSideCancelable)
        dialog.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = b.context.resources.displayMetrics.widthPixels
            if (b.isDialog) {
                w.setGravity(Gravity.CENTER)
                w.setLayout((width * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                w.setGravity(Gravity.BOTTOM)
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /** Shows the dialog (with the window's own animation, whatever [withAnim] says). */
    fun show(withAnim: Boolean) {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /** Gives the date on the wheels to the OnTimeSelectListener. Does not close the picker. */
    fun returnData() {
        b.listener.onTimeSelect(selectedDate(), null)
    }

    private fun selectedDate(): Date {
        val c = selectedCalendar()
        val day = wheels[2]?.let { dayFirst + it.getCurrentItem() } ?: initial.get(Calendar.DAY_OF_MONTH)
        c.set(Calendar.DAY_OF_MONTH, minOf(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)))
        wheels[3]?.let { c.set(Calendar.HOUR_OF_DAY, it.getCurrentItem()) }
        wheels[4]?.let { c.set(Calendar.MINUTE, it.getCurrentItem()) }
        wheels[5]?.let { c.set(Calendar.SECOND, it.getCurrentItem()) }
        return c.time
    }

    /** Year and month as the wheels show them, on the 1st of the month. */
    private fun selectedCalendar(): Calendar {
        val c = initial.clone() as Calendar
        c.set(Calendar.DAY_OF_MONTH, 1)
        wheels[0]?.let { c.set(Calendar.YEAR, start.get(Calendar.YEAR) + it.getCurrentItem()) }
        wheels[1]?.let { c.set(Calendar.MONTH, monthFirst + it.getCurrentItem()) }
        return c
    }

    private fun setWheelsToInitial() {
        wheels[0]?.apply {
            setItems((start.get(Calendar.YEAR)..end.get(Calendar.YEAR)).map { it.toString() })
            setCurrentItem(initial.get(Calendar.YEAR) - start.get(Calendar.YEAR))
        }
        refreshMonths()
        refreshDays()
        wheels[3]?.apply { setItems((0..23).map { pad(it) }); setCurrentItem(initial.get(Calendar.HOUR_OF_DAY)) }
        wheels[4]?.apply { setItems((0..59).map { pad(it) }); setCurrentItem(initial.get(Calendar.MINUTE)) }
        wheels[5]?.apply { setItems((0..59).map { pad(it) }); setCurrentItem(initial.get(Calendar.SECOND)) }
    }

    private fun sameMonth(a: Calendar, b: Calendar) =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)

    /** Rebuilds the month wheel for the chosen year, keeping the chosen month where the range allows. */
    private fun refreshMonths() {
        val wheel = wheels[1] ?: return
        val old = if (wheel.getItemsCount() > 0) monthFirst + wheel.getCurrentItem() else initial.get(Calendar.MONTH)
        val year = selectedCalendar().get(Calendar.YEAR)
        monthFirst = if (year == start.get(Calendar.YEAR)) start.get(Calendar.MONTH) else 0
        val last = if (year == end.get(Calendar.YEAR)) end.get(Calendar.MONTH) else 11
        wheel.setItems((monthFirst..last).map { pad(it + 1) })
        wheel.setCurrentItem(old - monthFirst)
    }

    /** Rebuilds the day wheel for the chosen month, keeping the chosen day where the range allows. */
    private fun refreshDays() {
        val wheel = wheels[2] ?: return
        val old = if (wheel.getItemsCount() > 0) dayFirst + wheel.getCurrentItem() else initial.get(Calendar.DAY_OF_MONTH)
        val c = selectedCalendar()
        dayFirst = if (sameMonth(c, start)) start.get(Calendar.DAY_OF_MONTH) else 1
        val last = if (sameMonth(c, end)) end.get(Calendar.DAY_OF_MONTH) else c.getActualMaximum(Calendar.DAY_OF_MONTH)
        wheel.setItems((dayFirst..last).map { pad(it) })
        wheel.setCurrentItem(old - dayFirst)
    }

    private fun pad(n: Int) = if (n < 10) "0$n" else n.toString()

    private fun collectWheels(view: View, out: MutableList<WheelView>) {
        if (view is WheelView) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collectWheels(view.getChildAt(i), out)
    }

    class Builder(internal val context: Context, internal val listener: OnTimeSelectListener) {
        internal var date: Calendar? = null
        internal var startDate: Calendar? = null
        internal var endDate: Calendar? = null
        internal var layoutRes = 0
        internal var customListener: CustomListener? = null
        internal var type = booleanArrayOf(true, true, true, false, false, false)
        internal var centerLabel = true
        internal var dividerColor: Int? = null
        internal var lineSpacingMultiplier = 1.6f
        internal var isDialog = false
        internal var outSideCancelable = true
        internal var itemsVisible = 7

        /** The date the wheels start on (today if unset), kept within the range. */
        fun setDate(date: Calendar) = apply { this.date = date }

        fun setRangDate(startDate: Calendar, endDate: Calendar) = apply {
            this.startDate = startDate
            this.endDate = endDate
        }

        /** The picker's body, with its wheels and the caller's buttons (see [TimePickerView]). */
        fun setLayoutRes(@LayoutRes res: Int, customListener: CustomListener) = apply {
            layoutRes = res
            this.customListener = customListener
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        fun setType(type: BooleanArray) = apply { this.type = type }

        /** True: the unit label is drawn once, by the middle row; false: after every item. */
        fun isCenterLabel(centerLabel: Boolean) = apply { this.centerLabel = centerLabel }

        /** The buttons are the caller's, in its layout, which colours them; nothing to do here. */
        fun setCancelColor(color: Int) = this

        /** The buttons are the caller's, in its layout, which colours them; nothing to do here. */
        fun setSubmitColor(color: Int) = this

        fun setDividerColor(color: Int) = apply { dividerColor = color }

        fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacingMultiplier = multiplier }

        /** True: a centred dialog; false: a sheet at the bottom of the screen. */
        fun isDialog(isDialog: Boolean) = apply { this.isDialog = isDialog }

        fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

        fun setItemsVisible(count: Int) = apply { itemsVisible = count }

        fun build() = TimePickerView(this)
    }
}
