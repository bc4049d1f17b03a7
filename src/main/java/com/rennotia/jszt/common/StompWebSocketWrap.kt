/*
 * Keeps one STOMP-over-WebSocket connection for the app and turns messages on two per-user topics
 * into LiveEventBus events. Callers set headers, call init to build the client, then call
 * stompConnect, which listens to lifecycle events and connects. When the connection opens, both
 * topics are subscribed and a pull request is sent for each. Errors clear the subscriptions and
 * queue retries on a single background thread. The connection state lives in connectStatus and is
 * changed under the BLOCK monitor, and every topic and send subscription is held in one
 * CompositeDisposable so that a reset or disConnect drops them together.
 */
package com.rennotia.jszt.common

import android.content.Context

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rennotia.jszt.model.SubscribeNoEvent
import com.rennotia.jszt.model.SubscribeWaitEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.Executors

import notL.common.library.stomp.Stomp
import notL.common.library.stomp.StompClient
import notL.common.library.stomp.dto.LifecycleEvent
import notL.common.library.stomp.dto.StompHeader
import notL.common.library.stomp.dto.StompMessage
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.utils.LogUtil

/**
 * waitReview  待审批
 * noPass      未通过
 */
class StompWebSocketWrap{


    companion object{

        /**
         * Created on first access under a lock, so every caller shares the same client and state.
         */
        val instance: StompWebSocketWrap by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            StompWebSocketWrap()
        }
    }

    private var mContext: Context? = null
    private var mStompClient: StompClient? = null

    private val NOCONNECT = 0
    val SEND_REVIEW_WAIT = "/topic/jszt_enterprise/review_wait"
    val SEND_NO_PASS = "/topic/jszt_enterprise/no_pass"
    private val SUBSCRIBE_NO_PASS = "/user/topic/jszt_enterprise/no_pass"
    private val SUBSCRIBE_REVIEW_WAIT = "/user/topic/jszt_enterprise/review_wait"

    /**
     * Sent with every CONNECT frame; setStompHeader only appends, so adding the same key twice
     * sends it twice.
     */
    private var mStompheaders = ArrayList<StompHeader>()
    /**
     * Read only by init, so http headers must be set before init is called.
     */
    private var mHttpHeaders = HashMap<String, String>()
    /**
     * Runs reconnect runnables one after another, so queued retries never overlap.
     */
    private val singleThreadPool = Executors.newSingleThreadExecutor()
    /**
     * Monitor that guards the state checks in triggerConnect and reStompConnect, and is notified
     * on each open or error.
     */
    private val BLOCK = Object()
    private val HTTP_HEART_TIME = 20000
    private var RECONNECT_DELAY: Long = 8000
    private var reConnectTime = 10

    private val CONNECTING = 1
    private val CONNECTED = 2

    /**
     * Written from the lifecycle thread, the retry thread and callers, hence volatile; holds
     * NOCONNECT, CONNECTING or CONNECTED.
     */
    @Volatile private var connectStatus = NOCONNECT

    fun setStompHeader(key: String, value: String){
        mStompheaders.add(StompHeader(key, value))
    }

    fun setHttpHeader(key: String, value: String){
        mHttpHeaders[key] = value
    }


    /**
     * Creates the stomp client with the http headers set so far and configures the heartbeats.
     * @return the shared StompWebSocketWrap instance
     */
    fun init(context: Context): StompWebSocketWrap{
        mContext = context
        // The system property can replace the default endpoint, and the appended timestamp makes
        // each init produce a distinct URL.
        val url = System.getProperty("jszt.stomp.url", "http://203.0.113.31:7200/msg-center/websocket") + "?t=" + System.currentTimeMillis()
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, url, mHttpHeaders)
        // Both the server and client heartbeat intervals are 20000 ms.
        mStompClient?.withServerHeartbeat(HTTP_HEART_TIME)
        mStompClient?.withClientHeartbeat(HTTP_HEART_TIME)
        return StompWebSocketWrap.instance
    }

    /**
     * Listens to lifecycle events and connects with the stomp headers,
     * unless already connected or no network is available.
     */
    fun stompConnect(){
        if(mStompClient?.isConnected() == true) return
        if(!NetworkUtil.isNetworkAvailable(mContext)) return
        // A fresh container is needed because a disposed CompositeDisposable disposes anything
        // added to it later.
        resetSubcription()
        destroyed = false
        // Drops a previous lifecycle listener so that repeated calls do not handle each event
        // twice.
        dispLifcycle?.dispose()
        dispLifcycle = mStompClient
            ?.lifecycle()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.io())
            ?.subscribe(Consumer<LifecycleEvent> { lifecycleEvent ->
                when(lifecycleEvent.type ?: ""){
                    LifecycleEvent.Type.OPENED ->{
                        onConnectSuccess()
                        LogUtil.i("stompWebSocket connection opened ${lifecycleEvent.message}")
                    }
                    // Only ERROR starts retries; CLOSED just clears state, and a heartbeat failure
                    // is only logged.
                    LifecycleEvent.Type.ERROR ->{
                        onConnectError()
                        reStompConnect()
                        LogUtil.i("stompWebSocket connection error ${lifecycleEvent.exception}")
                    }
                    LifecycleEvent.Type.CLOSED ->{
                        onConnectError()
                        LogUtil.i("stompWebSocket connection closed ${lifecycleEvent.exception}")
                    }
                    LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT ->{
                        LogUtil.i(" stompWebSocket failed server heartbeat ${lifecycleEvent.exception}")
                    }
                }
            })

        mStompClient?.connect(mStompheaders)
    }

    /**
     * disconnect stomp client
     */
    fun disConnect(){
        if (mStompClient?.isConnected() == true){
            mStompClient?.disconnect()
            connectStatus = NOCONNECT
        }
        // Set even when not connected, so reStompConnect refuses to start retries until
        // stompConnect clears it again.
        destroyed = true
        mCompositeDisposable?.dispose()
        LogUtil.i(" stompWebSocket disConnect")
    }

    private fun onConnectSuccess(){
        // Restores the full budget of ten retries for the next outage.
        reConnectTime = 10
        connectStatus = CONNECTED
        synchronized(BLOCK){
            BLOCK.notifyAll()
        }
        // Both subscriptions and both pull requests need connectStatus to be CONNECTED, which is
        // set above.
        subscribeReviewWait()
        subscribeNoPass()
        sendToUser(SEND_NO_PASS)
        sendToUser(SEND_REVIEW_WAIT)
    }

    private fun onConnectError(){
        connectStatus = NOCONNECT
        // Disposes the topic and send subscriptions of the lost connection.
        resetSubcription()
        synchronized(BLOCK){
            BLOCK.notifyAll()
        }
    }


    fun triggerConnect(){
        if (mStompClient?.isConnected() != true && NetworkUtil.isNetworkAvailable(mContext)){
            synchronized(BLOCK){
                // Checked under BLOCK so that concurrent callers issue only one connect while one
                // is pending.
                if (connectStatus != CONNECTING) {
                    connectStatus = CONNECTING
                    LogUtil.i("triggerConnect:${mStompClient?.isConnected()}")
                    mStompClient?.connect(mStompheaders)
                    reConnectTime = 10
                }
            }
        }

    }

    @Volatile var destroyed = false
    fun reStompConnect(){
        synchronized(BLOCK){
            // Exits when a connection exists or is pending, after disConnect, or when
            // reConnectTime has reached zero.
            if(connectStatus == CONNECTED || connectStatus == CONNECTING || destroyed) return
            if (reConnectTime < 1) return
            // Setting CONNECTING stops further queueing; the runnable never resets it, so it
            // changes only when a lifecycle event or another caller sets it.
            connectStatus = CONNECTING
        }
        singleThreadPool.execute(getReconnectRunnable())
    }

    /**
     * Retries the connection up to the remaining reconnect count, waiting RECONNECT_DELAY before each attempt.
     */
    private fun getReconnectRunnable(): Runnable{
        return object : Runnable{
            override fun run() {
                if (mStompClient?.isConnected() == true) return
                try {
                    // The range is fixed from reConnectTime when the loop starts. With 10 left
                    // this gives up to 10 attempts 8000 ms apart, about 80 s in total, and each
                    // attempt lowers the shared budget.
                    for(i in 0 until reConnectTime){
                        reConnectTime--
                        synchronized(this@StompWebSocketWrap){
                            // Checked before each sleep so that a connection made in the meantime
                            // ends the loop.
                            if (mStompClient?.isConnected() == true) return
                            Thread.sleep(RECONNECT_DELAY)
                            mStompClient?.connect(mStompheaders)
                            // 10 - reConnectTime is the attempt number: after the first decrement
                            // from 10 it logs 1.
                            LogUtil.d("开始重连第 after:${10 - reConnectTime}")
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    private var dispLifcycle: Disposable? = null
    private var mCompositeDisposable: CompositeDisposable? = null

    private fun resetSubcription(){
        if (mCompositeDisposable != null){
            mCompositeDisposable?.dispose()
        }
        mCompositeDisposable = CompositeDisposable()
    }

    private fun subscribeReviewWait(){
        // Subscribes nothing unless connectStatus is CONNECTED; messages arrive on the main thread
        // and are posted to LiveEventBus with their payload.
        subscribeEvent(SUBSCRIBE_REVIEW_WAIT)?.subscribe(Consumer<StompMessage> { stompMessage ->
            stompMessage?.run {
                LiveEventBus.get(SubscribeWaitEvent::class.java).post(SubscribeWaitEvent(payload, "1002"))
            }
            LogUtil.i("stompWebSocket message reviewWait${stompMessage.payload}")
        })?.run {
            // Kept in the container so that resetSubcription and disConnect end this subscription.
            mCompositeDisposable?.add(this)
        }
    }

    private fun subscribeNoPass(){
        subscribeEvent(SUBSCRIBE_NO_PASS)?.subscribe(Consumer<StompMessage> { stompMessage ->
            stompMessage?.run {
                LiveEventBus.get(SubscribeNoEvent::class.java).post(SubscribeNoEvent(payload, "0" ))
            }
            LogUtil.i("stompWebSocket message no pass${stompMessage.payload}")
        })?.run {
            mCompositeDisposable?.add(this)
        }
    }

    fun sendToUser(destination: String): Completable?{
        // When not connected, it only starts a connect and sends nothing; the caller gets null on
        // both paths.
        if (connectStatus != CONNECTED){
            mStompClient?.connect(mStompheaders)
            return null
        }
        LogUtil.i("stompWebSocket send message")
        // The frame goes to /app/pullData with an empty body and names the wanted topic in the
        // destinationTopic header.
        val stompHeaders = arrayListOf(
            StompHeader("destinationTopic", destination),
            StompHeader("destination", "/app/pullData"))
        val stompMessage = StompMessage("SEND", stompHeaders, "")
        (
            mStompClient?.send(stompMessage)
                ?.compose(applySchedulers())
                ?.subscribe(Action{
                    LogUtil.i("STOMP echo send successfully")
                }, Consumer<Throwable> { throwable ->
                    throwable.printStackTrace()
                    LogUtil.i("Error send STOMP echo$Unit")
                })
        )?.let { mCompositeDisposable?.add(it) }
        return null
    }

    private fun subscribeEvent(destinationPath: String): Flowable<StompMessage>?{
        if (connectStatus != CONNECTED) {
            return null
        }
        return mStompClient?.topic(destinationPath)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Subscribes on io, delivers results on the main thread, and disposes on a new thread.
     */
    protected fun applySchedulers(): CompletableTransformer{
        return CompletableTransformer{ upstream ->
            upstream.unsubscribeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
