package com.rennotia.jszt.widget.common

import android.content.Context

import java.util.regex.Pattern

/**
 * Letters and digits only (the unified social credit code); anything else is dropped with the
 * toast "只能输入字母和数字".
 */
class EditCreditCodeFilter(context: Context) : EditSpSymFilter(context, Pattern.compile("[^A-Za-z0-9]"), "只能输入字母和数字")
