/*
 * Builds a province, city and district picker in code. init parses the bundled region JSON into
 * bean lists, and each showCityPicker call builds a fresh bottom dialog of three wheels from the
 * current config. The city and district wheels are derived from the current positions of the
 * wheels above them, and moving a wheel resets the wheels below it to their first row. init must
 * run before showCityPicker because the dialog needs the kept context.
 */
package notL.widgets.library.address.style.citypickerview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import notL.widgets.library.address.Interface.OnCityItemClickListener
import notL.widgets.library.address.bean.CityBean
import notL.widgets.library.address.bean.DistrictBean
import notL.widgets.library.address.bean.ProvinceBean
import notL.widgets.library.address.citywheel.CityConfig
import notL.widgets.library.datepickview.view.WheelView
import org.json.JSONArray

/**
 * A province / city / district picker: three wheels in a dialog at the bottom of the screen,
 * over the region list in the asset [DATA_ASSET]. Confirm reports the choice to the
 * [OnCityItemClickListener]; cancel, back or a tap outside report a cancel.
 */
class CityPickerView {

    private lateinit var context: Context
    private var provinces: List<ProvinceBean> = emptyList()
    private var config = CityConfig.Builder().build()
    private var listener: OnCityItemClickListener? = null

    /** Keeps [context] for the dialog and loads the region list. */
    fun init(context: Context) {
        this.context = context
        // A missing key or malformed JSON throws here, and the previous province list stays in
        // place.
        val json = context.assets.open(DATA_ASSET).bufferedReader(Charsets.UTF_8).use { it.readText() }
        val array = JSONArray(json)
        provinces = (0 until array.length()).map { i ->
            val p = array.getJSONObject(i)
            val cities = p.getJSONArray("cities")
            ProvinceBean(p.getString("name"), (0 until cities.length()).map { j ->
                val c = cities.getJSONObject(j)
                val districts = c.getJSONArray("districts")
                CityBean(c.getString("name"), (0 until districts.length()).map { k ->
                    DistrictBean(districts.getString(k))
                })
            })
        }
    }

    fun setConfig(config: CityConfig) {
        this.config = config
    }

    fun setOnCityItemClickListener(listener: OnCityItemClickListener) {
        this.listener = listener
    }

    fun showCityPicker() {
        // Matching is by name prefix, so with showGAT false these regions are dropped from the
        // wheel and cannot be chosen, even as the default province.
        val shown = if (config.isShowGAT) provinces
            else provinces.filterNot { p -> GAT.any { p.name?.startsWith(it) == true } }
        val dp = context.resources.displayMetrics.density
        val dialog = Dialog(context)
        // Lets the dismiss listener, which runs for every close, tell confirm from cancel.
        var confirmed = false

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)

        val header = LinearLayout(context)
        header.gravity = Gravity.CENTER_VERTICAL
        val cancel = headerText("取消", config.cancelTextColorStr)
        val title = headerText(config.title, "#333333")
        title.gravity = Gravity.CENTER
        val confirm = headerText("确定", config.confirmTextColorStr)
        header.addView(cancel)
        header.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(confirm)
        root.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * dp).toInt()))

        val wheelRow = LinearLayout(context)
        val provinceWheel = wheel(config.isProvinceCyclic)
        val cityWheel = wheel(config.isCityCyclic)
        val districtWheel = wheel(config.isDistrictCyclic)
        for (w in listOf(provinceWheel, cityWheel, districtWheel)) {
            wheelRow.addView(w, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(wheelRow)

        // getOrNull keeps an empty list or an out-of-range position from throwing, so an empty
        // province list gives empty city and district wheels.
        fun cities() = shown.getOrNull(provinceWheel.getCurrentItem())?.cityList ?: emptyList()
        fun districts() = cities().getOrNull(cityWheel.getCurrentItem())?.districtList ?: emptyList()

        provinceWheel.setItems(shown.map { it.name ?: "" })
        // indexOfFirst gives -1 for a null or unknown default, and maxOf turns that into the first
        // row. The city default is searched only within the chosen province.
        provinceWheel.setCurrentItem(maxOf(0, shown.indexOfFirst { it.name == config.defaultProvinceName }))
        cityWheel.setItems(cities().map { it.name ?: "" })
        cityWheel.setCurrentItem(maxOf(0, cities().indexOfFirst { it.name == config.defaultCityName }))
        districtWheel.setItems(districts().map { it.name ?: "" })
        districtWheel.setCurrentItem(maxOf(0, districts().indexOfFirst { it.name == config.defaultDistrict }))
        // Example: moving the province wheel to index 2 refills the city wheel from that
        // province's cities at row 0, then the district wheel from its first city.
        provinceWheel.setOnItemSelectedListener {
            cityWheel.setItems(cities().map { it.name ?: "" })
            cityWheel.setCurrentItem(0)
            districtWheel.setItems(districts().map { it.name ?: "" })
            districtWheel.setCurrentItem(0)
        }
        cityWheel.setOnItemSelectedListener {
            districtWheel.setItems(districts().map { it.name ?: "" })
            districtWheel.setCurrentItem(0)
        }

        cancel.setOnClickListener { dialog.cancel() }
        confirm.setOnClickListener {
            // The dismiss listener reads this flag, so it is set before dismiss; otherwise a
            // confirm would also report a cancel.
            confirmed = true
            dialog.dismiss()
            // Reads the positions the wheels hold at the tap; each bean is null if its wheel is
            // empty.
            listener?.onSelected(
                shown.getOrNull(provinceWheel.getCurrentItem()),
                cities().getOrNull(cityWheel.getCurrentItem()),
                districts().getOrNull(districtWheel.getCurrentItem())
            )
        }
        // Cancel, back and outside taps all end in dismiss, so this one listener reports every
        // close that is not a confirm.
        dialog.setOnDismissListener { if (!confirmed) listener?.onCancel() }

        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        // A transparent window background removes the dialog frame. Bottom gravity with full width
        // docks the panel at the screen's bottom edge, and a dim of 0 leaves the screen behind
        // undimmed.
        dialog.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            w.setGravity(Gravity.BOTTOM)
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            w.setDimAmount(if (config.isShowBackground) 0.5f else 0f)
        }
        dialog.show()
    }

    private fun headerText(text: String, color: String): TextView {
        val dp = context.resources.displayMetrics.density
        val view = TextView(context)
        view.text = text
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Color.parseColor throws IllegalArgumentException on a colour string from the config that
        // it cannot parse.
        view.setTextColor(Color.parseColor(color))
        view.setPadding((16 * dp).toInt(), 0, (16 * dp).toInt(), 0)
        view.gravity = Gravity.CENTER_VERTICAL
        return view
    }

    private fun wheel(cyclic: Boolean): WheelView {
        val wheel = WheelView(context)
        wheel.cyclic = cyclic
        wheel.itemsVisible = config.visibleItems
        wheel.dividerColor = Color.parseColor(config.lineColor)
        wheel.dividerWidth = config.lineHeigh.toFloat()
        // A layout id of 0 means no custom row; otherwise the inflated row and its text view id go
        // to the wheel.
        if (config.customItemLayout != 0) {
            val row = LayoutInflater.from(context).inflate(config.customItemLayout, null)
            wheel.setItemView(row, config.customItemTextViewId)
        }
        return wheel
    }

    companion object {
        /** The region list: a JSON array of {name, cities: [{name, districts: [name…]}]}. */
        const val DATA_ASSET = "city_data.json"

        /** Name prefixes of Hong Kong, Macau and Taiwan, left out unless setShowGAT(true). */
        private val GAT = listOf("香港", "澳门", "台湾")
    }
}
