package com.rennotia.jszt.widget.common

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast

import java.util.regex.Pattern

/**
 * Letters and digits only (the unified social credit code); anything else is dropped with the
 * toast "只能输入字母和数字".
 */
class EditSpSymFilter3(private val context: Context) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val matcher = NOT_ALLOWED.matcher(source.subSequence(start, end))
        if (!matcher.find()) {
            return null
        }
        Toast.makeText(context, "只能输入字母和数字", Toast.LENGTH_SHORT).show()
        return matcher.replaceAll("")
    }

    companion object {
        private val NOT_ALLOWED = Pattern.compile("[^A-Za-z0-9]")
    }
}
