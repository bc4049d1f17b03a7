/*
 * Sends file uploads and a file deletion through BaseHttpTask with StringCallback listeners. Each
 * method builds a fresh RequestWrapper, lets the caller's lambda fill it and then sets the URL. It
 * then either hands the string body and a model class to parseEntity or reports a failure through
 * wrap.failed. No state is kept between calls.
 */
package com.rennotia.jszt.httptask

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.UrlHttpAction

import notL.common.library.http.BaseHttpTask

/**
 * 文件上传
 */
object UploadFileHttpTask : BaseHttpTask() {

    /**
     * 上传多个文件
     */
    fun uploadFiles(url: String, clazz: Class<*>, init: RequestWrapper.() -> Unit) {
        val wrap = RequestWrapper()
        init(wrap)
        // Set after init, so any url the lambda assigns is overwritten by the argument.
        wrap.url = url
        super.uploadFiles(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // A null response or a null body goes to failed instead of being parsed.
                if (response?.body() != null)
                    parseEntity(response.body(), clazz, wrap)
                else
                    wrap.failed(Exception("No body requested!"))
            }

            override fun onError(response: Response<String>?) {
                // The base handler runs first, then the caller gets a generic failure without the
                // response details.
                super.onError(response)
                wrap.failed(Exception("Http request error!"))
            }
        }, wrap)
    }

    /**
     * 上传文件
     */
    fun uploadFile(url: String, clazz: Class<*>, init: RequestWrapper.() -> Unit) {
        val wrap = RequestWrapper()
        init(wrap)
        // Uses the same order as uploadFiles, so the url argument wins over the lambda.
        wrap.url = url
        super.uploadFile(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null)
                    parseEntity(response.body(), clazz, wrap)
                else
                    wrap.failed(Exception("No body requested!"))
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                wrap.failed(Exception("Http request error!"))
            }
        }, wrap)
    }

    fun deleteFile(init: RequestWrapper.() -> Unit) {
        val wrap = RequestWrapper()
        init(wrap)
        // The endpoint is a fixed constant, so callers cannot choose it, and any url set in init
        // is replaced.
        wrap.url = UrlHttpAction.FileCommon.FileApi.URL_DEL_FILE
        httpPostJson(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null)
                    // The reply model is fixed to AnyInfoModel.
                    parseEntity(response.body(), AnyInfoModel::class.java, wrap)
                else
                    wrap.failed(Exception("No body requested!"))
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                wrap.failed(Exception("Http request error!"))
            }
        }, wrap)
    }

}
