package com.rennotia.jszt.widget.common

import android.content.Context

import java.util.regex.Pattern

/**
 * For enterprise and person names: like [EditSpSymFilter], but brackets (as in branch names) and
 * the middle dot of transliterated names pass. Other symbols are dropped with the toast
 * "不能输入特殊字符".
 */
class EditNameSymFilter(context: Context) : EditSpSymFilter(context, Pattern.compile("[\\p{P}\\p{S}&&[^()（）·]]"))
