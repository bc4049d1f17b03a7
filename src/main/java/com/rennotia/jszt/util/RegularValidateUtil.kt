/*
 * Validates strings against fixed regular expressions for numbers, email, media and web addresses,
 * alphanumeric codes, CJK text and emoji. Each function returns false for null or empty input
 * before compiling its pattern, which happens again on every call. The functions share no state
 * and can be called in any order. Most use matches(), so the whole string must fit, while isVideo
 * and isImage use find() and accept a match anywhere in the string.
 */
package com.rennotia.jszt.util

import java.util.regex.Matcher
import java.util.regex.Pattern

object RegularValidateUtil {

    /**
     * Accepts a non-negative integer without leading zeros, optionally followed by a dot and up to
     * two digits: "0.5", "12.34" and "12." pass, while "012", "-1" and "1.234" fail.
     */
    fun isNumberIncludeDecimal(input: String?): Boolean {
        if (input.isNullOrEmpty()) {
            return false
        }
        // 正则表达式，验证是否为整数或最多两位小数
        val pattern: Pattern = Pattern.compile("^(([1-9]\\d*)|([0]))(\\.(\\d){0,2})?$")
        val isNumber: Matcher = pattern.matcher(input)
        return isNumber.matches()
    }

    /**
     * Same shape as isNumberIncludeDecimal but allows up to four digits after the dot, so "3.1415"
     * passes and "3.14159" fails.
     */
    fun isNumberDecimal(input: String?): Boolean {
        if (input.isNullOrEmpty()) {
            return false
        }
        // 正则表达式，验证是否为整数或最多四位小数
        val pattern: Pattern = Pattern.compile("^(([1-9]\\d*)|([0]))(\\.(\\d){0,4})?$")
        return pattern.matcher(input).matches()
    }

    /**
     * Accepts "0" or a digit string that does not start with 0: "105" passes, while "007" and
     * "1.0" fail.
     */
    fun isNumeric(input: String?): Boolean {
        if (input.isNullOrEmpty()) {
            return false
        }
        // 正则表达式，验证是否为整数
        val pattern: Pattern = Pattern.compile("^(([1-9]\\d*)|([0]))?$")
        return pattern.matcher(input).matches()
    }

    /**
     * The mantissa may be signed and may end in a dot with no digits after it, and the exponent
     * must be an integer: "1.5e-3", "-2E10" and "1.e5" pass.
     */
    fun isScientific(input: String?): Boolean {
        if (input.isNullOrEmpty()) {
            return false
        }
        // 正则表达式，验证字符串是否为科学计数法
        val regx = "^((-?\\d+\\.?\\d*)[Ee](-?\\d+))$"
        val pattern: Pattern = Pattern.compile(regx)
        return pattern.matcher(input).matches()
    }

    fun isEmail(email: String?): Boolean {
        if (null == email || "" == email) {
            return false
        }
        val regEx1 = "^([a-z0-9A-Z]+[-\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
        val p: Pattern = Pattern.compile(regEx1)
        val m: Matcher = p.matcher(email)
        return m.matches()
    }
    fun isVideo(url: String?): Boolean {
        if (null == url || "" == url) {
            return false
        }
        // 视频格式:（mp4、flv、avi、rm、rmvb、wmv)
        val reg = "\\.(mp4|flv|avi|rm|rmvb|wmv)\\b"
        val p: Pattern = Pattern.compile(reg)
        val m: Matcher = p.matcher(url)
        // find() looks for the extension as a whole word after a dot, so "platform" is no video;
        // matching is case-sensitive, so "MP4" fails.
        return m.find()
    }

    /**
     * Unlike isVideo, this check needs no dot or word boundary and is case-sensitive, so "a.png"
     * and "/png/x" pass while "a.JPG" fails.
     */
    fun isImage(url: String?): Boolean {
        if (null == url || "" == url) {
            return false
        }
        // 图片格式:(png|jpg|bmp|WebP)
        val reg = "(png|jpg|bmp|WebP)"
        val p: Pattern = Pattern.compile(reg)
        val m: Matcher = p.matcher(url)
        return m.find()
    }

    fun verifyUrl(url: String?): Boolean {
        if (null == url || "" == url) {
            return false
        }
        val regEx = "[a-zA-Z]+://[^\\s]*"
        val pattern: Pattern = Pattern.compile(regEx)
        val matcher: Matcher = pattern.matcher(url)
        return matcher.matches()
    }

    fun isLicense(license: String?): Boolean {
        if (null == license || "" == license) {
            return false
        }
        val regEx1 = "^[A-Za-z0-9]+$"
        val p: Pattern = Pattern.compile(regEx1)
        val m: Matcher = p.matcher(license)
        return m.matches()
    }

    fun isChinese(chinese: String?): Boolean {
        if (null == chinese || "" == chinese) {
            return false
        }
        val pattern: Pattern = Pattern.compile("[\u4e00-\u9fff\u3400-\u4dbf\uf900-\ufaff]+$")
        val matcher: Matcher = pattern.matcher(chinese)
        return matcher.matches()
    }

    fun isEmoji(input: String?): Boolean {
        if (null == input || "" == input) {
            return false
        }
        val pattern: Pattern = Pattern.compile("[[\ud83c\udc00-\ud83c\udfff][\ud83d\udc00-\ud83d\udfff][\u2600-\u27ff]]+$")
        val matcher: Matcher = pattern.matcher(input)
        return matcher.matches()
    }
}
