package com.rennotia.jszt.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Server times come as "yyyy-MM-dd HH:mm:ss", dates as "yyyy-MM-dd"; text that does not parse
 * (an empty string included) gives 0.
 */
object DateTimeUtil {

    fun formatDate(millis: Long): String = formatDateTime(millis, "yyyy-MM-dd")

    fun formatDateTime(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    fun getTimeMill(time: String): Long = parse(time, "yyyy-MM-dd HH:mm:ss")

    fun getDateMill(date: String?): Long = parse(date, "yyyy-MM-dd")

    /**
     * Shows a server time to the minute; text that does not parse is shown as it is.
     */
    fun formatTime(time: String): String {
        val millis = getTimeMill(time)
        return if (millis == 0L) time else formatDateTime(millis, "yyyy-MM-dd HH:mm")
    }

    private fun parse(text: String?, pattern: String): Long {
        if (text.isNullOrEmpty()) return 0
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(text)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }
}
