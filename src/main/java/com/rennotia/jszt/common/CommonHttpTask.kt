/*
 * Runs GET, form POST and JSON POST requests through BaseHttpTask with the same steps. Each call
 * builds a fresh RequestWrapper, applies the caller's init block, sets the URL, and sends the
 * request with a StringCallback. On success, a non-null body goes to parseEntity with the target
 * class and the wrapper; on error, wrap.failed receives a generic exception. A success with a null
 * body reaches neither parseEntity nor failed.
 */
package com.rennotia.jszt.common

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import notL.common.library.http.BaseHttpTask
import notL.widgets.library.refreshlayout.utils.LogUtil

open class CommonHttpTask : BaseHttpTask() {
    fun httpTaskGet(
        url: String, clazz: Class<*>,
        init: (RequestWrapper.() -> Unit)
    ) {
        val wrap = RequestWrapper()
        // init runs before setUrl, so the url argument overrides any URL set inside init.
        wrap.init()
        wrap.setUrl(url)
        httpGet(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    parseEntity(response.body(), clazz, wrap)
                }
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                // The response details are not passed on; failed always gets the same message,
                // after super.onError runs.
                wrap.failed.invoke(Exception("Http request error!"))
            }
        }, wrap)
    }

    fun httpTaskPost(
        url: String, clazz: Class<*>,
        init: (RequestWrapper.() -> Unit)
    ) {
        val wrap = RequestWrapper()
        wrap.init()
        wrap.setUrl(url)
        httpPost(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    // Only the POST variants log the response body; GET does not.
                    LogUtil.logli(response.body())
                    parseEntity(response.body(), clazz, wrap)
                }
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                wrap.failed.invoke(Exception("Http request error!"))
            }
        }, wrap)
    }

    fun httpTaskPostJson(
        url: String, clazz: Class<*>,
        init: (RequestWrapper.() -> Unit)
    ) {
        val wrap = RequestWrapper()
        wrap.init()
        wrap.setUrl(url)
        // The JSON body is logged before the request is sent.
        LogUtil.logli(wrap.paramsJson)
        httpPostJson(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    LogUtil.logli(response.body())
                    parseEntity(response.body(), clazz, wrap)
                }
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                wrap.failed.invoke(Exception("Http request error!"))
            }
        }, wrap)
    }
}
