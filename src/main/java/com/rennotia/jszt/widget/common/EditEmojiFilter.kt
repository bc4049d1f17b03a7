package com.rennotia.jszt.widget.common

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast

import java.util.regex.Pattern

/**
 * Drops emoji from typed or pasted text and toasts "不支持输入表情".
 */
class EditEmojiFilter(private val context: Context) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val matcher = EMOJI.matcher(source.subSequence(start, end))
        if (!matcher.find()) {
            return null
        }
        Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show()
        return matcher.replaceAll("")
    }

    companion object {
        // Pictographs and symbols (U+1F000-U+1FAFF), dingbats and misc symbols (U+2600-U+27BF),
        // and the joiner and variation selector that build emoji sequences.
        private val EMOJI = Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{200D}\\x{FE0F}]")
    }
}
