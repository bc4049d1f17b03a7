/*
 * Turns raw weather data into text and icons for display. It trims administrative suffixes from
 * place names, keeps only the digits of a reading, and picks a drawable for a condition
 * description. It also names wind force and direction from numeric strings and grades a PM2.5
 * value. The functions keep no state and do not depend on each other, except getWeatherIcon, which
 * calls the private isDayOrNight. That function reads the device clock, so the same description
 * can give a day or a night icon depending on when it is called.
 */
package notL.common.library.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern
import notL.common.library.R

/**
 * Declared as an object so callers write WeatherUtil.filterCity and similar without creating an
 * instance; no field is stored between calls.
 */
object WeatherUtil {

    /**
     *
     * 去掉城市名中的“市”、“区”、“县”、“镇”（按此顺序，只处理最先出现的一种）
     * @param city 城市名
     */
    fun filterCity(city: String): String {
        var cityWeather = city
        val cityStr = "市"
        val areaStr = "区"
        val countyStr = "县"
        val townStr = "镇"
        // Only the first suffix found, checked in the order 市, 区, 县, 镇, is handled, but replace
        // removes every occurrence of it, so "市中区" contains 市 and becomes "中区" with its 区 left in
        // place.
        if (city.contains(cityStr)) {
            cityWeather = city.replace(cityStr, "")
        } else if (city.contains(areaStr)) {
            cityWeather = city.replace(areaStr, "")
        } else if (city.contains(countyStr)) {
            cityWeather = city.replace(countyStr, "")
        } else if (city.contains(townStr)) {
            cityWeather = city.replace(townStr, "")
        }
        // Input containing none of the four characters, including an empty string, is returned
        // unchanged.
        return cityWeather
    }

    /**
     *
     * 只保留字符串中的数字（示例：25℃ -> 25）
     * @param str 要过滤的字符串
     */
    fun getNo(str: String): String {
        // A character class that matches any single character outside 0 to 9.
        val regEx = "[^0-9]"
        val p: Pattern = Pattern.compile(regEx)
        val m: Matcher = p.matcher(str)
        // replaceAll deletes every match, so "25℃" gives "25", "12.5" gives "125", and a string
        // with no digits gives an empty string.
        val s : String = m.replaceAll("").trim()
        return s
    }

    /**
     *
     * 根据天气描述获取天气图标
     * @param weather 天气情况
     */
    fun getWeatherIcon(weather: String): Int {
        // This default icon is what the function returns when no branch matches, for example for
        // an empty description.
        var weatherRes = R.drawable.ic_default_big
        // The clock is read once, before the chain, whether or not the matching branch uses it.
        val isDayOrNight = isDayOrNight()
        // Branches are tested in order and the first match wins (阵雨 skips "雷" labels, 雷阵雨 skips
        // "冰雹" ones), so a label naming several conditions gets the earliest one listed. For
        // example, "多云转晴" contains "晴" and takes the sunny branch.
        if (weather == "晴" || weather.contains("转晴") || weather.contains("晴")) { // 晴
            // Only the sunny, cloudy and shower branches have separate day and night drawables;
            // every other condition uses a single icon.
            weatherRes = if (isDayOrNight) R.drawable.ic_sunny_big else R.drawable.ic_nightsunny_big
        } else if (weather == "多云" || weather.contains("转多云") || weather.contains("多云")) { // 多云
            weatherRes = if (isDayOrNight) R.drawable.ic_cloudy_big else R.drawable.ic_nightcloudy_big
        } else if (weather == "阴" || weather.contains("转阴") || weather.contains("阴")) { // 阴
            weatherRes = R.drawable.ic_overcast_big
        } else if ((weather == "阵雨" || weather.contains("转阵雨") || weather.contains("阵雨")) && !weather.contains("雷")) { // 阵雨
            weatherRes = if (isDayOrNight) R.drawable.ic_shower_big else R.drawable.ic_nightrain_big
        } else if (weather == "冻雨" || weather.contains("转冻雨") || weather.contains("冻雨")) { // 冻雨
            weatherRes = R.drawable.freezing_rain_day_night
        } else if ((weather == "雷阵雨" || weather.contains("转雷阵雨")
            || weather.contains("雷阵雨") || weather.contains("雷雨")) && !weather.contains("冰雹")) {
            // 雷阵雨
            weatherRes = R.drawable.ic_thundeshower_big
        } else if (weather == "雷阵雨伴有冰雹" || weather.contains("冰雹")) {
            // 雷阵雨伴有冰雹
            weatherRes = R.drawable.ic_thundeshowehail_big
        } else if (weather == "雨夹雪" || weather.contains("转雨夹雪") || weather.contains("雨夹雪")) {
            // 雨夹雪
            weatherRes = R.drawable.ic_rainsnow_big
        } else if (weather == "小雨" || weather.contains("小雨")
            || weather.contains("转小雨") || weather.contains("到小雨")) {
            //小雨
            weatherRes = R.drawable.ic_lightrain_big
        } else if (weather == "中雨" || weather == "小雨转中雨"
            || weather.contains("中雨") || weather.contains("转中雨")
            || weather.contains("到中雨")) {
            //中雨
            weatherRes = R.drawable.ic_moderraterain_big
        } else if (weather == "大雨" || weather == "暴雨" || weather == "大暴雨"
            || weather == "特大暴雨" || weather == "中雨转大雨" || weather == "大雨转暴雨"
            || weather == "暴雨转大暴雨" || weather == "大暴雨转特大暴雨"
            || weather.contains("转大雨") || weather.contains("转暴雨")
            || weather.contains("转大暴雨") || weather.contains("转特大暴雨")
            || weather.contains("到大雨") || weather.contains("到暴雨")
            || weather.contains("到大暴雨") || weather.contains("到特大暴雨")
            || weather.contains("大雨") || weather.contains("暴雨")) {
            //大雨-暴雨-大暴雨-特大暴雨
            weatherRes = R.drawable.ic_heavyrain_big
        } else if (weather == "阵雪" || weather.contains("转阵雪") || weather.contains("阵雪")) {
            // 阵雪
            weatherRes = R.drawable.ic_snow_big
        } else if (weather == "小雪" || weather.contains("转小雪")
            || weather.contains("到小雪") || weather.contains("小雪")) {
            // 小雪
            weatherRes = R.drawable.ic_snow_big
        } else if (weather == "中雪" || weather == "小雪转中雪" || weather.contains("转中雪")
            || weather.contains("到中雪") || weather.contains("中雪")) {
            // 中雪
            weatherRes = R.drawable.ic_sleet_big
        } else if (weather == "大雪" || weather == "暴雪" || weather == "中雪转大雪"
            || weather == "大雪转暴雪" || weather.contains("转大雪") || weather.contains("转暴雪")
            || weather.contains("到大雪") || weather.contains("到暴雪") || weather.contains("大雪")
            || weather.contains("暴雪")) {
            // 大雪-暴雪-中雪转大雪-大雪转暴雪
            weatherRes = R.drawable.ic_heavysnow_big
        } else if (weather == "雾" || weather.contains("转雾") || weather.contains("雾")) { // 雾
            // The fog drawable is also used by the haze branch at the end of the chain.
            weatherRes = R.drawable.ic_fog_big
        } else if (weather == "沙尘暴" || weather.contains("转沙尘暴")
            || weather.contains("沙尘暴")) {
            //沙尘暴
            weatherRes = R.drawable.ic_sandstorm_big
        } else if (weather == "浮尘" || weather.contains("转浮尘") || weather.contains("浮尘")) {
            // 浮尘
            weatherRes = R.drawable.ic_dust_big
        } else if (weather == "扬沙" || weather.contains("转扬沙") || weather.contains("扬沙")) {
            // 扬沙
            weatherRes = R.drawable.ic_dust_big
        } else if (weather.contains("强沙尘暴") || weather.contains("转强沙尘暴")) {
            // 强沙尘暴
            weatherRes = R.drawable.ic_sandstorm_big
        } else if (weather == "霾" || weather.contains("转霾") || weather.contains("霾")) {
            // 霾
            weatherRes = R.drawable.ic_fog_big
        }
        // Exactly one drawable id is returned; the chain never combines icons for mixed
        // descriptions.
        return weatherRes
    }

    /**
     * 判断当前时间段为白天还是晚上
     */
    private fun isDayOrNight(): Boolean { // true为白天时段 ， false为晚上
        // The "HH" pattern formats the current hour in 24-hour form, 00 to 23, in the default time
        // zone, and toInt turns "07" into 7.
        val sdf = SimpleDateFormat("HH")
        val hour = sdf.format(Date())
        val k = hour.toInt()
        // Returns true for hours 6 through 17. For example, hour 17 gives true, while hours 18 and
        // 5 give false.
        return !(k >= 0 && 5 >= k || 18 <= k && 23 >= k) // 0点到5点、18点到23点为晚上
    }

    /**
     * 获取风速级别
     */
    fun getWindSpeedIntensity(data: String): String {
        val tempData = data.toDouble()
        // Each band after the first excludes its lower bound and includes its upper bound, so 3.3
        // gives 轻风 and 3.31 gives 微风. Values below 0.3, negatives and NaN fail every test and end
        // in 无风.
        return if (tempData >= 0.3 && tempData <= 1.5) {
            "软风"
        } else if (tempData > 1.5 && tempData <= 3.3) {
            "轻风"
        } else if (tempData > 3.3 && tempData <= 5.4) {
            "微风"
        } else if (tempData > 5.4 && tempData <= 7.9) {
            "和风"
        } else if (tempData > 7.9 && tempData <= 10.7) {
            "轻劲风"
        } else if (tempData > 10.7 && tempData <= 13.8) {
            "强风"
        } else if (tempData > 13.8 && tempData <= 17.1) {
            "疾风"
        } else if (tempData > 17.1 && tempData <= 20.7) {
            "大风"
        } else if (tempData > 20.7 && tempData <= 24.4) {
            "烈风"
        } else if (tempData > 24.4 && tempData <= 28.4) {
            "狂风"
        } else if (tempData > 28.4 && tempData <= 32.6) {
            "暴风"
        } else if (tempData > 32.6) {
            "飓风"
        } else {
            "无风"
        }
    }

    /**
     * 获取风向描述
     */
    fun getWindDirection(data: String): String {
        // Parsed the same way as the wind speed, so a non-numeric string throws here instead of
        // returning 无.
        val tempData = data.toDouble()
        // The circle is split into eight 45-degree sectors centred on the compass points. North
        // wraps across zero, covering above 337.5 up to 360 and 0 through 22.5. A boundary value
        // belongs to the lower sector, so 67.5 gives 东北风. Negative angles and angles over 360 give
        // 无.
        return if (tempData > 337.5 && tempData <= 360 || tempData >= 0 && tempData <= 22.5) {
            "北风"
        } else if (tempData > 22.5 && tempData <= 67.5) {
            "东北风"
        } else if (tempData > 67.5 && tempData <= 112.5) {
            "东风"
        } else if (tempData > 112.5 && tempData <= 157.5) {
            "东南风"
        } else if (tempData > 157.5 && tempData <= 202.5) {
            "南风"
        } else if (tempData > 202.5 && tempData <= 247.5) {
            "西南风"
        } else if (tempData > 247.5 && tempData <= 292.5) {
            "西风"
        } else if (tempData > 292.5 && tempData <= 337.5) {
            "西北风"
        } else {
            "无"
        }
    }

    /**
     * 获取PM2.5质量指标
     */
    fun getPM25(pm25: Int): String {
        // The ranges run without gaps from 0 up to Int.MAX_VALUE, so only negative values reach
        // 未知. For example, 150 gives 轻度污染 and 151 gives 中度污染.
        return when (pm25) {
            in 0..50 -> {
                "优"
            }
            in 51..100 -> {
                "良"
            }
            in 101..150 -> {
                "轻度污染"
            }
            in 151..200 -> {
                "中度污染"
            }
            in 201..300 -> {
                "重度污染"
            }
            in 301..500 -> {
                "严重污染"
            }
            in 501..Int.MAX_VALUE -> {
                "爆表"
            }
            else -> {
                "未知"
            }
        }
    }
}
