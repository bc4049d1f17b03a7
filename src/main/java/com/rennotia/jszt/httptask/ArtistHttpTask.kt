/*
 * Wraps three artist endpoints. Each method forwards a URL, a reply model class and the caller's
 * RequestWrapper lambda to a helper inherited from CommonHttpTask.
 */
package com.rennotia.jszt.httptask

import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.ArtistInfoModel
import com.rennotia.jszt.common.ArtistInfosModel
import com.rennotia.jszt.common.CommonHttpTask

/**
 * 艺术家
 */
object ArtistHttpTask : CommonHttpTask() {

    /**
     * 获取艺术家选择列表
     */
    fun artistSelect(init: RequestWrapper.() -> Unit) {
        // The only plain httpTaskPost call here; the other two use httpTaskPostJson.
        httpTaskPost("https://trace-api.example/alijszt/jszt/artist/getArtistSelect", ArtistInfosModel::class.java, init)
    }

    /**
     * 发送艺术家认证
     */
    fun artistCertificate(url: String, init: RequestWrapper.() -> Unit) {
        // The caller picks the endpoint; only the AnyInfoModel reply is fixed.
        httpTaskPostJson(url, AnyInfoModel::class.java, init)
    }

    /**
     * 获取艺术家详情信息
     */
    fun artistDetail(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://trace-api.example/alijszt/jszt/artist/getArtistInfo",
            ArtistInfoModel::class.java,
            init
        )
    }

}
