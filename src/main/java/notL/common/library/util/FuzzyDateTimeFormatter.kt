/*
 * Formats times for display in three ways. getTimeAgo turns a past Date into a localized "N units
 * ago" phrase from string and plural resources. getMillisecOfTime parses one fixed date-time
 * pattern into a Date. countdownCalculation renders a number of seconds as zero-padded day, hour,
 * minute and second fields with unit suffixes. The unit constants count seconds; a month is taken
 * as four weeks and a year as twelve such months.
 */
package notL.common.library.util

import android.content.Context

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import notL.common.library.R

/**
 *
 * 模糊时间描述，如：刚刚，3秒前，3分钟前，1小时前等
 *
 */
object FuzzyDateTimeFormatter {

    private val SECONDS = 1
    private val MINUTES = 60 * SECONDS
    private val HOURS = 60 * MINUTES
    private val DAYS = 24 * HOURS
    private val WEEKS = 7 * DAYS
    /**
     * MONTHS is 4 * 604800 = 2419200 seconds and YEARS is 12 times that, 29030400 seconds, which
     * is 336 days.
     */
    private val MONTHS = 4 * WEEKS
    private val YEARS = 12 * MONTHS

    fun getTimeAgo(context: Context, date: Date): String {
        // Both instants are cut to whole seconds before subtracting, so sub-second differences are
        // dropped.
        val beforeSeconds = (date.time / 1000).toInt()
        val nowSeconds = (Calendar.getInstance().timeInMillis / 1000).toInt()
        val timeDifference = nowSeconds - beforeSeconds


        val res = context.resources

        // A date in the future gives a negative difference and, like anything under 15 seconds, is
        // shown as the "now" string.
        if (timeDifference < 0) {
            return res.getString(R.string.fuzzydatetime__now)
        }
        if (timeDifference < 15 * SECONDS) {
            return res.getString(R.string.fuzzydatetime__now)
        }
        if (timeDifference < 1 * MINUTES) {
            return res.getQuantityString(R.plurals.fuzzydatetime__seconds_ago, timeDifference, timeDifference)
        }
        if (timeDifference < 1 * HOURS) {
            // Integer division rounds down, so 3599 s shows as 59 minutes and 7199 s as 1 hour.
            return res.getQuantityString(R.plurals.fuzzydatetime__minutes_ago, timeDifference / MINUTES,
                    timeDifference / MINUTES)
        }
        if (timeDifference < 1 * DAYS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__hours_ago,
                    timeDifference / HOURS, timeDifference / HOURS)
        }
        if (timeDifference < 1 * WEEKS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__days_ago,
                    timeDifference / DAYS, timeDifference / DAYS)
        }
        // For example, 20 days is 1728000 s, which is under a month; 1728000 / 604800 gives 2
        // weeks.
        if (timeDifference < 1 * MONTHS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__weeks_ago,
                    timeDifference / WEEKS, timeDifference / WEEKS)
        }
        if (timeDifference < 1 * YEARS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__months_ago,
                    timeDifference / MONTHS, timeDifference / MONTHS)
        }

        return res.getQuantityString(R.plurals.fuzzydatetime__years_ago,
                timeDifference / YEARS, timeDifference / YEARS)
    }

    fun getMillisecOfTime(date: String): Date {
        try {
            // The pattern is parsed with the default locale and time zone.
            val formatter = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
            return formatter.parse(date)
        } catch (e: Exception) {
            // Any parse failure returns the current time, which getTimeAgo would then show as
            // "now".
            return Date()
        }

    }

    /**
     * 倒计时，返回具体的时分秒
     */
    fun countdownCalculation(seconds: Int): String {
        var hour: Int
        var day: Int
        var min: Int
        var sec: Int
        var dayDecade: Int
        var dayUnit: Int
        var hourDecade: Int
        var hourUnit: Int
        var minDecade: Int
        var minUnit: Int
        var secDecade: Int
        var secUnit: Int
        val result: StringBuilder
        hour = seconds / 60 / 60 / 24

        // Trace for 90061 s: sec = 1, then 1501 whole minutes give min = 1, 25 hours give
        // hourOfDay = 1 and day = 1.
        sec = seconds % 60
        hour = seconds / 60
        min = hour % 60
        hour /= 60
        var hourOfDay = hour % 24
        day = hour / 24
        result = StringBuilder()
        // Negative input makes the fields negative, and 365 or more days are rejected; both cases
        // return the English message.
        if (day < 365 && hourOfDay < 24 && min < 60 && sec < 60 && day >= 0 && hourOfDay >= 0 && min >= 0 && sec >= 0) {
            dayDecade = day / 10
            dayUnit = day - dayDecade * 10
            hourDecade = hourOfDay / 10
            hourUnit = hourOfDay - hourDecade * 10
            minDecade = min / 10
            minUnit = min - minDecade * 10
            secDecade = sec / 10
            secUnit = sec - secDecade * 10
            // Output starts at the largest nonzero field. With zero days and zero hours, minutes
            // appear only when nonzero, so 59 s gives just "59" and the second suffix. 3600 s
            // gives "01" hour, "00" minute, "00" second.
            if (dayDecade == 0 && dayUnit == 0) {
                if (hourDecade == 0 && hourUnit == 0) {
                    if (minDecade != 0 || minUnit != 0) {
                        result.append(minDecade)
                        result.append(minUnit)
                        result.append("\u5206")
                    }
                } else {
                    result.append(hourDecade)
                    result.append(hourUnit)
                    result.append("\u5c0f\u65f6")
                    result.append(minDecade)
                    result.append(minUnit)
                    result.append("\u5206")
                }
            } else {
                result.append(dayDecade)
                result.append(dayUnit)
                result.append("\u5929")
                result.append(hourDecade)
                result.append(hourUnit)
                result.append("\u5c0f\u65f6")
                result.append(minDecade)
                result.append(minUnit)
                result.append("\u5206")
            }

            // Seconds are always appended, even when zero, so 60 s renders as "01" minute, "00"
            // second.
            result.append(secDecade)
            result.append(secUnit)
            result.append("\u79d2")
            return result.toString()
        } else {
            return "Illegal time. Please check."
        }

    }


}
