/*
 * Stores one property in a private SharedPreferences file that is opened on first access. Reads
 * pick the typed getter by the runtime type of default, and writes pick the putter by the runtime
 * type of the new value. Any other type falls back to a Base64 string of Java-serialized bytes.
 * Writes go through apply, so they are visible in memory at once and reach disk later.
 */
package notL.common.library.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate stored under name in the SharedPreferences file fileName. Strings and primitives
 * use the typed getters; any other value is stored as the text serialize gives.
 */
open class Preference<T>(private val fileName: String, private val context: Context,
                         private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Opened lazily, so creating the delegate does not touch storage; MODE_PRIVATE limits the file
     * to this app.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The branch follows default, so a key missing from the file yields default. For other
        // types a stored string is deserialized, and a missing one also gives default.
        when (default) {
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, null)?.let { deSerialization<T>(it) } ?: default
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> putString(name, serialize(value))
            }
        }.apply()
    }

    /**
     * Java serialization in Base64; the value must be Serializable.
     */
    open fun <A> serialize(obj: A): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(obj) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    @Suppress("UNCHECKED_CAST")
    open fun <A> deSerialization(str: String): A =
        ObjectInputStream(ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP))).use { it.readObject() as A }

    /**
     * Removes any key in the same file, not only this delegate's name.
     */
    fun clearPreference(key: String) {
        prefs.edit().remove(key).apply()
    }
}
