package notL.common.library.websocket

/**
 * Receives what WebSocketManager gets from the server and hands it on by its format.
 */
abstract class ResponseDispatcher {

    abstract fun onMessage(message: String)

    open fun onConnected() {}

    open fun onDisconnected(cause: Throwable?) {}
}
