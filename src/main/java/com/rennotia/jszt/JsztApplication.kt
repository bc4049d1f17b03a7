/*
 * Sets up the app-wide singleton and the third-party libraries it relies on: HTTP, picture
 * selection, permissions, JSON, sharing, storage, keyboard tracking, RxJava errors and screen
 * scaling. The OkGo client created in applicationCreate is the shared state that the header and
 * cookie helpers later act on. Crash reporting, Baidu statistics and the STOMP connection are
 * started only when their public methods are called. When a session expires, handleTokenExpired
 * clears the user, asks for confirmation and then startLogin restarts the task at the login
 * screen.
 */
package com.rennotia.jszt

import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.baidu.mobstat.StatService
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.service.AmazonClient
import com.service.UMShareService
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.PermissionInterceptor
import com.rennotia.jszt.common.SocketResDispatcher
import com.rennotia.jszt.common.StompWebSocketWrap
import com.rennotia.jszt.common.TokenInvalidInterceptor
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.DialogUtil
import com.rennotia.jszt.util.MKUtil
import com.rennotia.jszt.widget.PictureSelectorEngineImp
import com.rennotia.jszt.widget.common.KeyboardVisibilityObserver
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.io.BufferedReader
import java.io.FileReader
import kotlin.properties.Delegates
import me.jessyan.autosize.AutoSizeConfig
import notL.common.library.CommonApplication
import notL.common.library.OkGoBuilder
import notL.common.library.util.ActivityManager
import notL.common.library.websocket.WebSocketHandler
import notL.common.library.websocket.WebSocketManager
import notL.common.library.websocket.WebSocketSetting
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.refreshlayout.utils.LogUtil
import org.jetbrains.anko.runOnUiThread

/**
 * Besides the application role, it gives the picture selector its context and engine and gives
 * CameraX a Camera2-backed configuration.
 */
class JsztApplication : CommonApplication(), IApp , CameraXConfig.Provider{
    private val BUGLY_APP_ID: String = "YOUR_BUGLY_APP_ID"

    /**
     * Stays null until applicationCreate runs, so before that the header and cookie helpers
     * quietly do nothing through their safe calls.
     */
    var okGo: OkGo? = null
    val http: OkGo?
        get() = okGo

    companion object {
        /**
         * Reading this before applicationCreate assigns it throws IllegalStateException.
         */
        var instance: JsztApplication by Delegates.notNull()

    }
    override fun applicationCreate(){
        // Assigned first so that later steps, and startLogin, can reach the application through
        // the companion.
        instance =this
        //OkGo
        okGo = OkGoBuilder.initOkGo (this, TokenInvalidInterceptor())
        val headers: HttpHeaders = HttpHeaders()
        // The token is read once at startup; a later token only reaches requests if it is added
        // again, for example through addHttpHeaders.
        headers.put(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token)
        http?.addCommonHeaders(headers)

        //初始化图片选择器
        PictureAppMaster.getInstance().app = this
        // 设置权限申请拦截器
        XXPermissions.setDebugMode(false)
        XXPermissions.setInterceptor(PermissionInterceptor())

        closeAndroidPDialog()

        // OR-ing the mask adds one feature to the global defaults and keeps the others, so objects
        // referenced twice are written out in full instead of as fastjson "$ref" references.
        JSON.DEFAULT_GENERATE_FEATURE =
            JSON.DEFAULT_GENERATE_FEATURE or  SerializerFeature.DisableCircularReferenceDetect.mask

        UMShareService.ushareInit(this)
        // 初始化
        MKUtil.getInstance().init(applicationContext)
        //监听键盘法版高度
        KeyboardVisibilityObserver.getInstance().init(this)

        // With a handler set, RxJava errors that cannot be delivered are logged here instead of
        // reaching the thread's uncaught-exception handler.
        initGlobalException()

        //初始化亞馬遜轉存服務
        AmazonClient.instance.init(applicationContext, "zt-pro",
            "eos-chengdu-1.cmecloud.cn"
        )

        initAutoSize()
    }

    private fun initAutoSize() {
        // The system font-size setting is ignored, and the fixed scale below is used instead.
        AutoSizeConfig.getInstance().setExcludeFontScale(true)
        var fontSize = 1f
        // A densityDpi of 160 or less gives a scale of 0.8, while 320 keeps 1.0.
        if(DpUtils.getdensityDpi(this) <= 160){
            fontSize = 0.8f
        }
        AutoSizeConfig.getInstance().privateFontScale = fontSize
    }
    fun initStartBaiduTj(){
        //设置允许将位置等敏感信息发送到百度移动统计后台
        StatService.setAuthorizedState(this, true)
        //自动采集Activity页面信息
        StatService.autoTrace(this)
        //设置用户自定义id
        setStatServiceUserId()
    }

    fun setStatServiceUserId(): Unit{
        // The id joins name and phone with a space and is read at call time, so call it again
        // after the user changes.
        StatService.setUserId(this, BaseUserData.user.userName + " " + BaseUserData.user.phone)
    }

    override fun getAppContext(): Context {
        return this
    }

    override fun getPictureSelectorEngine(): PictureSelectorEngine {
        return PictureSelectorEngineImp()
    }

    /**
     * 发送刷新tab事件
     */
    fun sendTabEvent() {
        LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("resetTab"))
    }

    fun handleTokenExpired() {
        //token过期 清空用户数据
        val info: UserInfo = UserInfo()
        info.userId = BaseUserData.user.userId
        BaseUserData.user = info
        //重定向到登录界面
        runOnUiThread {
            val ac = ActivityManager.getTopActivity()
            ac?.let {
                val tip = resources.getString(R.string.login_expired)
                // Only the confirm button leads to login; cancel leaves the user on the current
                // screen.
                DialogUtil.showConfirmDialogFuc(ac, "温馨提示", tip, 0.85f, 0.3f, "取消", "确定",
                    {
                        startLogin()
                    }, {})
            }
        }
    }

    fun startLogin() {
        // 清空栈中所有的activity
        ActivityManager.finishAllActivity()

        // The intent is started from the application context with no activity behind it, so
        // FLAG_ACTIVITY_NEW_TASK is required once every activity has been finished.
        val intent = Intent(instance, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        instance.startActivity(intent)
    }

    /**
     * 系统在 API 28 或更高版本上运行应用时，禁止使用灰名单或黑名单中的非 SDK 接口，
     * 这里通过反射关闭隐藏 API 警告弹框
     */
    private fun closeAndroidPDialog() {
        // Any reflection failure in either block is swallowed, so startup goes on whatever the
        // platform version.
        try {
            val aClass = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
        }
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            // The static currentActivityThread is invoked with a null receiver, and the flag on
            // that instance is set so the framework treats the warning as already shown.
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
        }
    }

    //Bugly初始化
    fun buglyInit() {
        val context = applicationContext
        val packageName = context.packageName
        val processName: String? = getProcessName(Process.myPid())
        val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(context)
        // Only the main process, whose name equals the package name, uploads reports; if the name
        // cannot be read, the process is treated as the main one.
        strategy.isUploadProcess = processName == null || processName == packageName
        Bugly.init(applicationContext,
            BUGLY_APP_ID,
            false,
            strategy)
    }

    // 从 /proc/<pid>/cmdline 读取进程名
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + pid + "/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // cmdline pads the name with NUL characters, and trimming every char up to a space
                // removes them, so "com.app" followed by NULs becomes "com.app".
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        // Reached only when opening or reading the file threw.
        return null
    }

    fun addHttpHeaders(key: String, value: String): Unit{
        val headers: HttpHeaders = HttpHeaders()
        headers.put(key, value)
        // The header goes onto the shared client as a common header, so every later request
        // through it carries the header.
        http?.addCommonHeaders(headers)
    }

    fun removeAllCookie(): Unit{
        http?.cookieJar?.cookieStore?.removeAllCookie()
    }

    fun isCookieEmpty(): Boolean{
        val cookies = http?.cookieJar?.cookieStore?.allCookie
        // Reports empty as well when the client, cookie jar or store is missing.
        return cookies?.isEmpty() ?: true
    }

    override fun getCameraXConfig(): CameraXConfig {
      return  Camera2Config.defaultConfig()
    }

    val WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    /********************************以下为Socket相关*************************************/
    private fun initWebSocket() {
        val setting = WebSocketSetting()
        //连接地址，必填，例如 wsUrl
        setting.setConnectUrl("http://192.168.101.31:7200/msg-center/websocket") //设置连接超时时间
        // 15 * 1000 gives 15000, the value passed as the connect timeout.
        setting.setConnectTimeout(15 * 1000) //设置心跳间隔时间
        setting.setConnectionLostTimeout(1000) //设置断开后的重连次数
        setting.setReconnectFrequency(3) //设置消息分发器，接收到数据后会在该类中根据特定的格式进行分发
        setting.setResponseProcessDispatcher(SocketResDispatcher())
        setting.isProcessDataOnBackground = true //设置断网后，自动连接
        setting.isReconnectWithNetworkChanged = true
        // init builds the manager from these settings, and start opens the connection; the
        // receiver registered next lets network changes trigger reconnection.
        val manager: WebSocketManager = WebSocketHandler.init(setting)
        manager.start()
        //注册网络变化广播
        WebSocketHandler.registerNetworkChangedReceiver(this)
    }

    private fun initGlobalException() {
        RxJavaPlugins.setErrorHandler(Consumer { value ->
            LogUtil.i(value.stackTraceToString())
        })
    }

    fun initStompConnet() {
        // Without a user id no STOMP connection is attempted, and a null token is sent as an empty
        // header value.
        if (TextUtils.isEmpty(BaseUserData.user.userId)) {
            return
        }
        StompWebSocketWrap.instance.setHttpHeader(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token ?: "")
        StompWebSocketWrap.instance.init(this).stompConnect()
    }
}
