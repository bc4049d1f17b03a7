package com.rennotia.jszt.widget.common

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast

import java.util.regex.Pattern

/**
 * For enterprise and person names: like [EditSpSymFilter], but brackets (as in branch names) and
 * the middle dot of transliterated names pass. Other symbols are dropped with the toast
 * "不能输入特殊字符".
 */
class EditSpSymFilter4(private val context: Context) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val matcher = SYMBOLS.matcher(source.subSequence(start, end))
        if (!matcher.find()) {
            return null
        }
        Toast.makeText(context, "不能输入特殊字符", Toast.LENGTH_SHORT).show()
        return matcher.replaceAll("")
    }

    companion object {
        private val SYMBOLS = Pattern.compile("[\\p{P}\\p{S}&&[^()（）·]]")
    }
}
