package com.rennotia.jszt.widget.common

import android.content.Context

import java.util.regex.Pattern

/**
 * The product-size variant of [EditSpSymFilter]: the marks sizes are written with
 * (. * × / - + ~ brackets, commas and colons) pass, other symbols are dropped with the toast
 * "不能输入特殊字符".
 */
class EditSizeSymFilter(context: Context) : EditSpSymFilter(context, Pattern.compile("[\\p{P}\\p{S}&&[^.*×/\\-+~～()（）,，:：]]"))
