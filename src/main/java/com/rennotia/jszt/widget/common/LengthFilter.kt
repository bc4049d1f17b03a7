package com.rennotia.jszt.widget.common

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast

import com.rennotia.jszt.R

/**
 * Caps the text at [max] characters like InputFilter.LengthFilter, and toasts "最多输入N字" when
 * input is cut off.
 */
class LengthFilter(private val context: Context, private val max: Int) : InputFilter.LengthFilter(max) {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = super.filter(source, start, end, dest, dstart, dend)
        if (result != null) {
            Toast.makeText(context, String.format(context.getString(R.string.string_text_size_hint1), max), Toast.LENGTH_SHORT).show()
        }
        return result
    }
}
