/*
 * Runs one STOMP session over one OkHttp WebSocket at a time. connect opens the socket. The
 * Listener then sends CONNECT, sets the connected flag on CONNECTED, starts the heart-beat timers
 * and emits lifecycle events. MESSAGE frames go into a shared processor that topic filters by
 * subscription id. release clears the socket, the flag and the timers only for the socket that is
 * still current, so callbacks from an older socket change nothing. The processors are
 * publish-only, so a subscriber that attaches after an event does not receive it.
 */
package notL.common.library.stomp

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.FlowableProcessor
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import notL.common.library.stomp.dto.LifecycleEvent
import notL.common.library.stomp.dto.StompHeader
import notL.common.library.stomp.dto.StompMessage
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * STOMP 1.1/1.2 over an OkHttp WebSocket. connect opens the socket and sends CONNECT; lifecycle emits
 * OPENED once the server answers CONNECTED, and CLOSED or ERROR when the socket ends.
 */
class StompClient internal constructor(private val url: String, private val httpHeaders: Map<String, String>) {

    private val okHttpClient = OkHttpClient()
    /**
     * toSerialized lets OkHttp's reader thread and the heart-beat timers on the io scheduler emit
     * without overlapping calls to onNext.
     */
    private val lifecycleProcessor: FlowableProcessor<LifecycleEvent> = PublishProcessor.create<LifecycleEvent>().toSerialized()
    private val messageProcessor: FlowableProcessor<StompMessage> = PublishProcessor.create<StompMessage>().toSerialized()

    @Volatile private var webSocket: WebSocket? = null
    @Volatile private var connected = false
    /**
     * Updated on every received frame, heart-beats included, and read by the server heart-beat
     * check.
     */
    @Volatile private var lastReceived = 0L
    /**
     * Replaced after each dispose, because a disposed CompositeDisposable immediately disposes
     * anything added to it later.
     */
    private var heartbeats = CompositeDisposable()
    /**
     * CONNECT sends both intervals as "client,server", so they only take effect if set before
     * connect.
     */
    private var serverHeartbeat = 0
    private var clientHeartbeat = 0

    /** The interval (ms) at which the server is asked to send heart-beats; 0 for none. */
    fun withServerHeartbeat(ms: Int): StompClient {
        serverHeartbeat = ms
        return this
    }

    /** The interval (ms) at which this client offers to send heart-beats; 0 for none. */
    fun withClientHeartbeat(ms: Int): StompClient {
        clientHeartbeat = ms
        return this
    }

    fun isConnected(): Boolean = connected

    fun lifecycle(): Flowable<LifecycleEvent> = lifecycleProcessor

    /**
     * Does nothing while a socket is open or opening.
     */
    @Synchronized
    fun connect(headers: List<StompHeader>?) {
        // Only release clears this, so a new socket can be opened once a close or failure callback
        // has run.
        if (webSocket != null) return
        val request = Request.Builder().url(url)
        httpHeaders.forEach { (k, v) -> request.addHeader(k, v) }
        webSocket = okHttpClient.newWebSocket(request.build(), Listener(headers ?: emptyList()))
    }

    fun disconnect() {
        val ws = webSocket ?: return
        // DISCONNECT goes out without waiting for a RECEIPT, and the socket then closes with the
        // normal code 1000. The field itself is cleared later, when onClosed or onFailure calls
        // release.
        ws.send(StompMessage("DISCONNECT", null, null).compile())
        connected = false
        ws.close(1000, null)
    }

    /**
     * SUBSCRIBE on subscription, UNSUBSCRIBE on cancel; emits the MESSAGE frames of that subscription.
     */
    fun topic(destination: String): Flowable<StompMessage> = Flowable.defer {
        // defer gives each subscriber its own id, so two subscriptions to the same destination get
        // separate SUBSCRIBE frames and separate filters.
        val id = UUID.randomUUID().toString()
        messageProcessor.filter { it.findHeader("subscription") == id }
            .doOnSubscribe {
                // Nothing is sent when no socket exists, and then no frames with this id arrive,
                // so subscribe after connect.
                webSocket?.send(StompMessage("SUBSCRIBE",
                    listOf(StompHeader("id", id), StompHeader("destination", destination), StompHeader("ack", "auto")),
                    null).compile())
            }
            .doOnCancel {
                // Skipped when the session is not open, since there is no session to unsubscribe
                // from.
                if (connected) webSocket?.send(StompMessage("UNSUBSCRIBE", listOf(StompHeader("id", id)), null).compile())
            }
    }

    /**
     * Fails with IllegalStateException when the session is not open.
     */
    fun send(message: StompMessage): Completable = Completable.fromAction {
        val ws = webSocket
        // The action runs on subscription. OkHttp's send returns false once the socket is closing
        // or its outgoing queue is full, and that also fails the Completable.
        check(connected && ws != null && ws.send(message.compile())) { "STOMP not connected" }
    }

    private fun startHeartbeats(ws: WebSocket, connectedFrame: StompMessage) {
        // For example, "10000,0" gives sx 10000 and sy 0; a missing header or an unreadable part
        // counts as 0.
        val server = connectedFrame.findHeader("heart-beat")?.split(',')?.map { it.trim().toIntOrNull() ?: 0 }
        val sx = server?.getOrNull(0) ?: 0
        val sy = server?.getOrNull(1) ?: 0
        // The client sends beats only if it offered them and the server wants them (sy), at the
        // larger interval: client 5000 and sy 10000 give a newline every 10000 ms.
        if (clientHeartbeat > 0 && sy > 0) {
            val every = maxOf(clientHeartbeat, sy).toLong()
            heartbeats.add(Flowable.interval(every, every, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe { ws.send("\n") })
        }
        // Checked only when both sides agree. With an interval of 10000 ms, the check runs every
        // 10000 ms and fires once nothing has arrived for more than 20000 ms.
        if (serverHeartbeat > 0 && sx > 0) {
            val every = maxOf(serverHeartbeat, sx).toLong()
            heartbeats.add(Flowable.interval(every, every, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe {
                    // Some slack for the network, as the STOMP spec advises; then the socket is dropped.
                    if (System.currentTimeMillis() - lastReceived > every * 2) {
                        lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT))
                        // cancel drops the socket at once, without a close handshake.
                        ws.cancel()
                    }
                })
        }
    }

    /** Forgets ws if it is still the current socket; true if it was. */
    @Synchronized
    private fun release(ws: WebSocket): Boolean {
        // Synchronized with connect, so the check and the clearing cannot interleave with a new
        // socket being set.
        if (webSocket !== ws) return false
        webSocket = null
        connected = false
        heartbeats.dispose()
        heartbeats = CompositeDisposable()
        return true
    }

    private inner class Listener(private val connectHeaders: List<StompHeader>) : WebSocketListener() {

        private var handshake: String? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Keeps the HTTP upgrade response's summary as the message of the later OPENED event.
            handshake = response.toString()
            lastReceived = System.currentTimeMillis()
            val headers = arrayListOf(StompHeader("accept-version", "1.1,1.2"),
                StompHeader("host", webSocket.request().url().host()),
                StompHeader("heart-beat", "$clientHeartbeat,$serverHeartbeat"))
            headers.addAll(connectHeaders)
            webSocket.send(StompMessage("CONNECT", headers, null).compile())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            lastReceived = System.currentTimeMillis()
            // Heart-beats parse to null and only refresh lastReceived.
            val frame = StompMessage.from(text) ?: return
            when (frame.command) {
                "CONNECTED" -> {
                    connected = true
                    startHeartbeats(webSocket, frame)
                    lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.OPENED, message = handshake))
                }
                "MESSAGE" -> messageProcessor.onNext(frame)
                "ERROR" -> lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.ERROR,
                    Exception(frame.findHeader("message") ?: frame.payload), frame.payload))
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Binary frames are decoded as UTF-8 and handled the same as text frames.
            onMessage(webSocket, bytes.utf8())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with the normal code, so the close handshake completes
            // and onClosed follows.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // CLOSED's message joins code and reason; an empty reason gives "1000 ".
            if (release(webSocket)) {
                lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.CLOSED, message = "$code $reason"))
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (release(webSocket)) {
                // Throwables that are not Exceptions are wrapped, so the event always carries an
                // Exception.
                lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.ERROR, t as? Exception ?: Exception(t)))
            }
        }
    }
}
