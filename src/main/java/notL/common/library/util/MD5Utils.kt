package notL.common.library.util

import java.security.MessageDigest

object MD5Utils {

    /**
     * The 32-character lower-case hex MD5 of the UTF-8 bytes, or null when hashing fails.
     */
    fun encode(s: String): String? = try {
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }
}
