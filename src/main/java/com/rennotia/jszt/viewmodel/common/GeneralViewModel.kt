/*
 * Fetches dictionary entries for a code type and returns them as LiveData holding either a
 * DictionaryInfoModel or an Exception.
 */
package com.rennotia.jszt.viewmodel.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.DictionaryInfoModel
import com.rennotia.jszt.httptask.GeneralHttpTask

class GeneralViewModel : BaseViewModel() {
    /**
     * Passes the task's instability signal to the base class listener, if one is set.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()
    }

    fun loadDictionaryInfo(codeType: String): LiveData<Any> {
        var verdictInfoDetailsData: MutableLiveData<Any>? = MutableLiveData()
        // Sends a one-key JSON body, e.g. codeType "sex" gives {"codeType":"sex"}.
        val hashMap= HashMap<String,String>()
        hashMap["codeType"]=codeType
        GeneralHttpTask.dictionaryList {
            paramsJson = JSON.toJSONString(hashMap)
            networkInstable = this@GeneralViewModel
            success {
                it as DictionaryInfoModel
                verdictInfoDetailsData?.postValue(it)
                // Only the first result is delivered
                verdictInfoDetailsData = null
            }
            // Failures go through the same LiveData, so observers must check the value's type.
            failed {
                it as Exception
                verdictInfoDetailsData?.postValue(it)
                verdictInfoDetailsData = null
            }
        }
        return verdictInfoDetailsData!!
    }
}
