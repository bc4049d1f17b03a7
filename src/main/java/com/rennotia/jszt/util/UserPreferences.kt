/*
 * Stores a UserInfo object in the "configs" preference store by turning it into Protostuff bytes,
 * then Base64 text, then DES3-encoded text. Reading runs the same steps in reverse. Each
 * construction replaces the shared companion instance.
 */
package com.rennotia.jszt.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import com.rennotia.jszt.common.UserInfoSchema
import com.rennotia.jszt.model.UserInfo
import java.nio.charset.Charset
import kotlin.properties.Delegates
import notL.common.library.util.DES3Utils
import notL.common.library.util.Preference
import notL.common.library.util.ProtostuffUtils

@SuppressLint("StaticFieldLeak")
class UserPreferences<T: Any?>(context: Context, name: String, default: T) : Preference<T>("configs", context, name, default){

    companion object{
        val PREF_VALUE_CONFIG_DEFAULT = ""

        // 用户数据 key
        val PREF_KEY_CONFIG_USER = "KVSWSQ12" + "rtkt9ik8z"

        // 上一次数据 key
        val PREF_KEY_CONFIG_PRE_USER = "KVSWSQ12" + "rtkt9ik8z"

        /**
         * Reading this before any UserPreferences has been constructed throws
         * IllegalStateException; after that it holds the most recently constructed object.
         */
        var instance: UserPreferences<*> by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * 序列化
     */
    override fun <A> serialize(obj: A): String {
        // Only UserInfo is accepted here; any other type fails this cast with ClassCastException.
        val objByte = ProtostuffUtils.serialize(obj as UserInfo, UserInfoSchema())
        val objByteBase64 = Base64.encode(objByte, Base64.DEFAULT)
        val serStr = String(objByteBase64, Charset.forName("utf8"))
        return DES3Utils.encode(serStr)
    }


    /**
     *
     * 反序列化
     */
    override fun <A> deSerialization(str: String): A {
        try {
            val tempStr = Base64.decode(DES3Utils.decode(str), Base64.DEFAULT)
            return ProtostuffUtils.deserialize(tempStr, UserInfo::class.java, UserInfoSchema()) as A
        } catch (e: Exception) {
            // Any failure in DES3 decoding, Base64 decoding or Protostuff parsing yields an empty
            // UserInfo, so callers never see the exception.
            return UserInfo() as A
        }
    }

    fun clearAll() {
        clearPreference(PREF_KEY_CONFIG_USER)
    }

    fun tokenInvalid() {
    }

}
