/*
 * Offers one lookup, dictionaryList, which sends the caller's wrapper through httpTaskPostJson and
 * reads the reply as DictionaryInfoModel.
 */
package com.rennotia.jszt.httptask

import com.rennotia.jszt.common.CommonHttpTask
import com.rennotia.jszt.common.DictionaryInfoModel

/**
 * 通用信息接口
 */
object GeneralHttpTask : CommonHttpTask() {

    /**
     * 按类型获取字典信息
     */
    fun dictionaryList(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/auth/sysdefineinfo/getSysDefineInfoListByType", DictionaryInfoModel::class.java, init)
    }

}
