package com.rennotia.jszt.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value store for drafts (values are strings, JSON where callers need objects); init must run
 * first, from the application.
 */
class MKUtil private constructor() {

    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("mk_store", Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String? = preferences.getString(key, null)

    companion object {
        private val mkUtil = MKUtil()

        @JvmStatic
        fun getInstance(): MKUtil = mkUtil
    }
}
