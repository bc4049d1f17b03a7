package notL.common.library.stomp

object Stomp {

    enum class ConnectionProvider {
        OKHTTP
    }

    /**
     * A client for the STOMP endpoint at url (http(s) or ws(s)); connectHttpHeaders go with the
     * WebSocket handshake.
     */
    fun over(provider: ConnectionProvider, url: String, connectHttpHeaders: Map<String, String>?): StompClient =
        StompClient(url, connectHttpHeaders ?: emptyMap())
}
