package notL.widgets.library.address.citywheel

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/** How a CityPickerView looks and what it starts on; made by [Builder]. */
class CityConfig private constructor(b: Builder) {

    enum class WheelType {
        /** Province, city and district wheels. */
        PRO_CITY_DIS
    }

    val title = b.title
    val visibleItems = b.visibleItems
    val defaultProvinceName = b.province
    val defaultCityName = b.city
    val defaultDistrict = b.district
    val customItemLayout = b.customItemLayout
    val customItemTextViewId = b.customItemTextViewId
    val isProvinceCyclic = b.provinceCyclic
    val isCityCyclic = b.cityCyclic
    val isDistrictCyclic = b.districtCyclic
    val confirmTextColorStr = b.confirmTextColor
    val cancelTextColorStr = b.cancelTextColor
    val lineColor = b.lineColor
    val lineHeigh = b.lineHeigh
    val wheelType = b.wheelType
    val isShowGAT = b.showGAT
    val isShowBackground = b.showBackground

    class Builder {
        internal var title = "选择地区"
        internal var visibleItems = 5
        internal var province: String? = null
        internal var city: String? = null
        internal var district: String? = null
        internal var customItemLayout = 0
        internal var customItemTextViewId = 0
        internal var provinceCyclic = true
        internal var cityCyclic = true
        internal var districtCyclic = true
        internal var confirmTextColor = "#0000FF"
        internal var cancelTextColor = "#000000"
        internal var lineColor = "#C7C7C7"
        internal var lineHeigh = 1
        internal var wheelType = WheelType.PRO_CITY_DIS
        internal var showGAT = false
        internal var showBackground = true

        fun title(title: String) = apply { this.title = title }

        fun visibleItemsCount(count: Int) = apply { visibleItems = count }

        /** The province (by name) the picker starts on; likewise [city] and [district]. */
        fun province(name: String) = apply { province = name }

        fun city(name: String) = apply { city = name }

        fun district(name: String) = apply { district = name }

        /** A layout for the wheel rows, with the TextView [setCustomItemTextViewId] names. */
        fun setCustomItemLayout(@LayoutRes layout: Int) = apply { customItemLayout = layout }

        fun setCustomItemTextViewId(@IdRes id: Int) = apply { customItemTextViewId = id }

        fun provinceCyclic(cyclic: Boolean) = apply { provinceCyclic = cyclic }

        fun cityCyclic(cyclic: Boolean) = apply { cityCyclic = cyclic }

        fun districtCyclic(cyclic: Boolean) = apply { districtCyclic = cyclic }

        /** "#RRGGBB" */
        fun confirTextColor(color: String) = apply { confirmTextColor = color }

        /** "#RRGGBB" */
        fun cancelTextColor(color: String) = apply { cancelTextColor = color }

        /** Colour of the lines around the middle row, "#RRGGBB". */
        fun setLineColor(color: String) = apply { lineColor = color }

        /** Thickness in px of those lines. */
        fun setLineHeigh(px: Int) = apply { lineHeigh = px }

        fun setCityWheelType(type: WheelType) = apply { wheelType = type }

        /** Whether Hong Kong, Macau and Taiwan are offered. */
        fun setShowGAT(show: Boolean) = apply { showGAT = show }

        /** Whether the screen behind the picker is dimmed. */
        fun showBackground(show: Boolean) = apply { showBackground = show }

        fun build() = CityConfig(this)
    }
}
