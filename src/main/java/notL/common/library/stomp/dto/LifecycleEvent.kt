/*
 * A StompClient lifecycle signal: its kind, an optional cause and a message.
 */
package notL.common.library.stomp.dto

class LifecycleEvent(val type: Type?, val exception: Exception? = null, val message: String? = null) {

    enum class Type {
        OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT
    }
}
