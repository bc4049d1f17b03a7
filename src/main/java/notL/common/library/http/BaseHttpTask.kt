/*
 * Sends HTTP requests through OkGo, with every request method first checking connectivity through
 * NetworkUtil. When the device is offline, the method sends nothing and only calls the wrapper's
 * networkInstable hook on the UI thread. Otherwise it builds an OkGo request from the
 * RequestWrapper's fields and runs it with the caller's callback. Each request carries the
 * wrapper's tag, which cancel uses to find it later. parseEntity then turns a response string into
 * an object on a background thread and passes it to the wrapper's success or failed lambda.
 */
package notL.common.library.http

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import notL.common.library.CommonApplication
import notL.common.library.util.NetworkUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread
import java.io.File

open class BaseHttpTask {

    enum class HttpType{
        POST,GET,PUT,DELETE
    }

    /**
     * Mutable holder for one request's inputs and result lambdas. success and failed default to
     * empty lambdas, so invoking them before they are set does nothing.
     */
    class RequestWrapper {

        var networkInstable: NetworkInstable? = null

        var url: String? = null
        var httpType: HttpType? = null
        var urlParams: String? = null
        var urlCondition: String? = null
        var responseJson: String? = null
        var paramsJson: String? = null
        var ticket: String? = null
        var tgt: String? = null
        var tag: String? = null
        var file: File? = null
        var files: List<File>? = null
        var fileType: String? = null
        var success: ((Any) -> Unit) = {}
        var failed: ((Throwable) -> Unit) = {}

        /**
         * Sent as form or query parameters by the GET, POST, PUT, DELETE and upload methods, but
         * not by httpPostJson.
         */
        var params = HashMap<String, String?>()

        val headers = HttpHeaders()

        /**
         * Takes a lambda so callers can write wrap.success { ... } instead of assigning the
         * property.
         */
        fun success(onSuccess: ((Any) -> Unit)) {
            success = onSuccess
        }

        fun failed(onError: ((Throwable) -> Unit)) {
            failed = onError
        }

        var tokenInvalidListener: TokenInvalidListener? = null

        /**
         * A var property already compiles to a JVM setUrl method, so these explicit setters are
         * renamed to avoid a signature clash.
         */
        @JvmName("putUrl") fun setUrl(url: String?) { this.url = url }
        @JvmName("putParamsJson") fun setParamsJson(json: String?) { paramsJson = json }
        @JvmName("putNetworkInstable") fun setNetworkInstable(l: NetworkInstable?) { networkInstable = l }

        /**
         * Adds to the shared params map and returns that same map, not a copy. A repeated key
         * replaces the earlier value.
         */
        fun keyValue(key: String, value: String?): HashMap<String, String?> {
            params.apply {
                put(key, value)
            }
            return params
        }

    }

    /**
     * Http get
     * */
    fun httpGet(callback: com.lzy.okgo.callback.Callback<*>, wrap: RequestWrapper) {

        // When offline, the OkGo callback is never invoked, so callers learn of the failure only
        // through networkInstable, and only if it is set.
        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread{
                wrap.networkInstable?.networkInstable()
            }
        } else {
            // GET sends no custom headers; only httpPost and httpPostJson attach wrap.headers.
            OkGo.get<Any>(wrap.url)
                .tag(wrap.tag)
                .params(wrap.params)
                .execute(callback)
        }

    }

    fun httpPost(callback: com.lzy.okgo.callback.Callback<*>, wrap: RequestWrapper) {

        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread{
                wrap.networkInstable?.networkInstable()
            }
        } else {
            OkGo.post<Any>(wrap.url)
                .tag(wrap.tag)
                .headers(wrap.headers)
                .params(wrap.params)
                .execute(callback)
        }
    }

    fun httpPostJson(callback: com.lzy.okgo.callback.Callback<*>, wrap: RequestWrapper) {

        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread{
                wrap.networkInstable?.networkInstable()
            }
        } else {
            // paramsJson becomes the request body, and the params map is not sent.
            OkGo.post<Any>(wrap.url)
                .tag(wrap.tag)
                .headers(wrap.headers)
                .upJson(wrap.paramsJson)
                .execute(callback)
        }
    }

    fun httpPut(callback: com.lzy.okgo.callback.Callback<*>, wrap: RequestWrapper) {

        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread{
                wrap.networkInstable?.networkInstable()
            }
        } else {
            OkGo.put<Any>(wrap.url)
                .tag(wrap.tag)
                .params(wrap.params)
                .execute(callback)
        }

    }

    fun httpDelete(callback: com.lzy.okgo.callback.Callback<*>, wrap: RequestWrapper) {

        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread{
                wrap.networkInstable?.networkInstable()
            }
        } else {
            OkGo.delete<Any>(wrap.url)
                .tag(wrap.tag)
                .params(wrap.params)
                .execute(callback)
        }

    }

    /**
     * Http upload
     * */
    fun uploadFile(callback: com.lzy.okgo.callback.Callback<*>, wrap: RequestWrapper) {

        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread{
                wrap.networkInstable?.networkInstable()
            }
        } else {
            // Multipart POST that sends the single file under the key held in fileType, together
            // with the ordinary params.
            OkGo.post<Any>(wrap.url)
                .tag(wrap.tag)
                .isMultipart(true)
                .params(wrap.fileType, wrap.file)
                .params(wrap.params)
                .execute(callback)
        }

    }

    /**
     * Http upload
     * */
    fun uploadFiles(callback: com.lzy.okgo.callback.Callback<*>, wrap: RequestWrapper) {

        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread{
                wrap.networkInstable?.networkInstable()
            }
        } else {
            // Sends every file in the list under the same fileType key.
            OkGo.post<Any>(wrap.url)
                .tag(wrap.tag)
                .isMultipart(true)
                .addFileParams(wrap.fileType, wrap.files)
                .params(wrap.params)
                .execute(callback)
        }

    }

    /**
     * Cancel http request
     * */
    fun cancel(tag: String) {
        // Cancels only requests whose tag equals this one, as set from wrap.tag.
        OkGo.getInstance().cancelTag(tag)
    }

    fun cancelAll() {
        OkGo.getInstance().cancelAll()
    }

    fun parseEntity(json: String, clazz: Class<*>, wrap: RequestWrapper) {

        // Parsing runs off the main thread, and the result or error is posted back through Anko's
        // onComplete and uiThread.
        doAsync() {
            try {
                // IgnoreNotMatch lets JSON keys with no matching field in clazz be skipped instead
                // of failing the parse.
                val obj = JSON.parseObject(json,clazz, Feature.IgnoreNotMatch)
                onComplete {
                          wrap.success.invoke(obj)
                          }
            } catch (e: Exception) {
                // Log.e needs a non-null message, so a null exception message is logged as an
                // empty string.
                Log.e("Json parse object error", e.message?:"")
                uiThread {
                    wrap.failed.invoke(e)
                }
            }
        }
    }

    /**
     * Wraps a bare JSON array in the msg/code/data envelope so it can be parsed like other
     * responses. For example, [{"id":1}] becomes the prefix, then [{"id":1}], then }. Input that
     * does not start exactly with "[{", such as [] or [ {, is returned unchanged.
     */
    fun convertJson(json: String):String{
        val prefixStr = "{'msg':'请求成功','code':'0','data':"
        val suffixStr = "}"
        var convertedStr = json
        if (json.startsWith("[{")){
            convertedStr = "$prefixStr$json$suffixStr"
        }
        return convertedStr
    }

    /**
     * Same wrapping as convertJson but with the message/stateCode/object envelope, where stateCode
     * is the number 200 rather than a string.
     */
    fun convertJson2(json: String):String{
        val prefixStr = "{'message':'请求成功','stateCode':200,'object':"
        val suffixStr = "}"
        var convertedStr = json
        if (json.startsWith("[{")){
            convertedStr = "$prefixStr$json$suffixStr"
        }
        return convertedStr
    }

}
