/*
 * Converts objects to and from protostuff bytes through a schema the caller supplies, with a new
 * buffer for each serialization.
 */
package notL.common.library.util

import io.protostuff.LinkedBuffer
import io.protostuff.ProtostuffIOUtil
import io.protostuff.Schema

object ProtostuffUtils {

    fun <T> serialize(obj: T, schema: Schema<T>): ByteArray {
        val buffer = LinkedBuffer.allocate(LinkedBuffer.DEFAULT_BUFFER_SIZE)
        try {
            return ProtostuffIOUtil.toByteArray(obj, schema, buffer)
        } finally {
            // Resets the buffer whether or not encoding threw.
            buffer.clear()
        }
    }

    /**
     * Fills a new instance of clazz (made with its no-arg constructor) from data.
     */
    fun <T> deserialize(data: ByteArray, clazz: Class<T>, schema: Schema<T>): T {
        // Needs a no-arg constructor; fields absent from data keep the values that constructor
        // sets.
        val obj = clazz.getDeclaredConstructor().newInstance()
        ProtostuffIOUtil.mergeFrom(data, obj, schema)
        return obj
    }
}
