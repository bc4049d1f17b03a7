package notL.common.library.stomp.dto

/**
 * One STOMP frame: a command, its headers and a text body.
 */
class StompMessage(val command: String, headers: List<StompHeader>?, val payload: String?) {

    val headers: List<StompHeader> = headers ?: emptyList()

    /**
     * The first header with this key, as STOMP 1.2 reads repeated headers.
     */
    fun findHeader(key: String): String? = headers.firstOrNull { it.key == key }?.value

    /**
     * The frame as sent on the wire, ending with NUL.
     */
    fun compile(): String = buildString {
        append(command).append('\n')
        headers.forEach { append(it.key).append(':').append(it.value).append('\n') }
        append('\n')
        payload?.let { append(it) }
        append('\u0000')
    }

    override fun toString(): String = "StompMessage{command=$command, headers=$headers, payload=$payload}"

    companion object {

        /**
         * Reads a received frame; null for a heart-beat (only end-of-lines).
         */
        fun from(data: String): StompMessage? {
            val text = data.trimStart('\r', '\n')
            if (text.isEmpty()) return null
            val lines = ArrayList<String>()
            var pos = 0
            while (pos < text.length) {
                val nl = text.indexOf('\n', pos).let { if (it < 0) text.length else it }
                val line = text.substring(pos, nl).removeSuffix("\r")
                pos = nl + 1
                if (line.isEmpty()) break
                lines.add(line)
            }
            val headers = lines.drop(1).filter { ':' in it }
                .map { StompHeader(it.substringBefore(':'), it.substringAfter(':')) }
            val body = if (pos < text.length) text.substring(pos).substringBefore('\u0000') else null
            return StompMessage(lines[0], headers, body)
        }
    }
}
