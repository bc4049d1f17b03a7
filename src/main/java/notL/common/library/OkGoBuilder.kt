/*
 * Sets up the shared OkGo instance: it builds an OkHttp client with body-level logging, the
 * caller's interceptor, fixed timeouts and database-backed cookies, then initialises OkGo with
 * caching off and no retries.
 */
package notL.common.library

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.DBCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * OkGo网络请求框架构建
 */
object OkGoBuilder {

    /**
     * Used as milliseconds for the read, write and connect timeouts, so each one is 20 seconds.
     */
    private const val MILLISECONDS: Long = 20000

    fun initOkGo(application: BaseApplication, interceptor: Interceptor): OkGo {
        val okGo = OkGo.getInstance()
        val headers = HttpHeaders()

        val loggingInterceptor = HttpLoggingInterceptor("okgo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.setColorLevel(Level.INFO)
        val builder = OkHttpClient.Builder()
        // The logging interceptor is added first, so it logs requests before the caller's
        // interceptor changes them and responses after it has handled them.
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(interceptor)

        builder.readTimeout(MILLISECONDS, TimeUnit.MILLISECONDS)
        builder.writeTimeout(MILLISECONDS, TimeUnit.MILLISECONDS)
        builder.connectTimeout(MILLISECONDS, TimeUnit.MILLISECONDS)
        builder.cookieJar(CookieJarImpl(DBCookieStore(application)))

        // The headers object is still empty, so no common headers are actually added.
        okGo.init(application)
            .setOkHttpClient(builder.build())
            .setCacheMode(CacheMode.NO_CACHE)
            .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE) //默认缓存永不过期
            .setRetryCount(0)
            .addCommonHeaders(headers)

        return okGo
    }
}
