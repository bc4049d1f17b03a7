package notL.common.library.util

import android.util.Base64

object Base64Utils {

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    fun encode(s: String): String = Base64.encodeToString(s.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
