package com.rennotia.jszt.common

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.JsztApplication
import notL.common.library.http.BaseHttpRequest.RequestCode
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Watches every reply for the server's token-invalid codes in the JSON body and then hands over to
 * JsztApplication.handleTokenExpired on the main thread; the reply itself passes on unchanged.
 */
class TokenInvalidInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Bodies that are not a JSON object (files, pictures) have no code.
        val code = try {
            JSON.parseObject(response.peekBody(MAX_PEEK).string())?.getString("code")
        } catch (e: Exception) {
            null
        }
        if (code == RequestCode.TOKEN_EXPIRED || code == RequestCode.NEED_LOGIN || code == RequestCode.NEED_LOGIN2) {
            Handler(Looper.getMainLooper()).post { JsztApplication.instance.handleTokenExpired() }
        }
        return response
    }

    companion object {
        private const val MAX_PEEK = 1024L * 1024L
    }
}
