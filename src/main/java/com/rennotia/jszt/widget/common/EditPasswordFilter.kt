package com.rennotia.jszt.widget.common

import android.content.Context

import java.util.regex.Pattern

/**
 * For passwords, which are letters or digits (R.string.pwd_input_limit): anything else is dropped
 * with the toast "密码只能输入字母或数字".
 */
class EditPasswordFilter(context: Context) : EditSpSymFilter(context, Pattern.compile("[^A-Za-z0-9]"), "密码只能输入字母或数字")
