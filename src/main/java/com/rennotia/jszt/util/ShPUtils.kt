/*
 * Each init call wraps the jszt_sp file in a new ShPUtils, but all wrappers share that one file.
 */
package com.rennotia.jszt.util

import android.content.Context
import android.content.SharedPreferences

/**
 * String values in the app's own preference file.
 */
class ShPUtils private constructor(private val preferences: SharedPreferences) {

    fun get(key: String, default: String): String = preferences.getString(key, default) ?: default

    /**
     * apply writes to disk in the background; a get right after already sees the new value.
     */
    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        fun init(context: Context): ShPUtils =
            ShPUtils(context.getSharedPreferences("jszt_sp", Context.MODE_PRIVATE))
    }
}
