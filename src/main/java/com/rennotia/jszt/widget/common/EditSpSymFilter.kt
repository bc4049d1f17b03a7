package com.rennotia.jszt.widget.common

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast

import java.util.regex.Pattern

/**
 * Drops special symbols (punctuation and symbol characters) from names and titles, and toasts
 * "不能输入特殊字符". Chinese, letters, digits and spaces pass. The subclasses for sizes, names,
 * credit codes and passwords drop other characters, with their own message.
 */
open class EditSpSymFilter(
    private val context: Context,
    private val dropped: Pattern = SYMBOLS,
    private val message: String = "不能输入特殊字符"
) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val matcher = dropped.matcher(source.subSequence(start, end))
        if (!matcher.find()) {
            return null
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return matcher.replaceAll("")
    }

    companion object {
        private val SYMBOLS = Pattern.compile("[\\p{P}\\p{S}]")
    }
}
