/*
 * Wraps three artist requests so that each one returns a fresh LiveData, which later receives
 * either the parsed response model or an Exception. Every loader creates its LiveData, hands
 * success and failure callbacks to ArtistHttpTask, and returns the holder. Each callback posts
 * once and then clears its local reference, so any later callback posts nothing. Network
 * instability is registered through setNetworkInstable and passed on by networkInstable to the
 * networkUnavailable listener.
 */
package com.rennotia.jszt.viewmodel.artist

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.ArtistInfoModel
import com.rennotia.jszt.common.ArtistInfosModel
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.httptask.ArtistHttpTask
import com.rennotia.jszt.model.ArtistInfo

/**
 * 艺人认证
 */
class ArtistViewModel : BaseViewModel() {


    /**
     * 获取艺人信息列表
     */
    fun loadArtistSelect(): LiveData<Any>? {
        // Observers must check the type of the posted value: it is either an ArtistInfosModel or
        // an Exception.
        var artistDataLiveData: MutableLiveData<Any>? = MutableLiveData()
        ArtistHttpTask.artistSelect {
            setNetworkInstable(this@ArtistViewModel)
            success { data ->
                artistDataLiveData?.postValue((data as ArtistInfosModel))
                artistDataLiveData = null
            }
            failed { e ->
                artistDataLiveData?.postValue((e as Exception))
                artistDataLiveData = null
            }
        }
        return artistDataLiveData
    }

    /**
     * 艺人认证
     */
    fun loadArtistCertificate(artistInfo: ArtistInfo): LiveData<Any>? {
        var enterpriseDataLiveData: MutableLiveData<Any>? = MutableLiveData()

        var url = "https://service.example/api/artist/insertArtist"
        // An artist with a non-empty id is sent to the update endpoint; a null or empty id means a
        // new artist is inserted.
        if (!TextUtils.isEmpty(artistInfo.id)){
            url = "https://service.example/api/artist/updateArtist"
        }
        ArtistHttpTask.artistCertificate(url) {
            setParamsJson(JSON.toJSONString(artistInfo))
            setNetworkInstable(this@ArtistViewModel)
            success { data ->
                enterpriseDataLiveData?.postValue((data as AnyInfoModel))
                enterpriseDataLiveData = null
            }
            failed { e ->
                enterpriseDataLiveData?.postValue((e as Exception))
                enterpriseDataLiveData = null
            }
        }
        return enterpriseDataLiveData
    }


    /**
     * 获取艺人详情
     */
    fun loadArtistDetail(relatedArtist: String, mask: String): LiveData<Any>? {
        var enterpriseDataLiveData: MutableLiveData<Any>? = MutableLiveData()
        // The request body is a JSON object holding exactly the id and dataMaskGroup keys, taken
        // from the two arguments.
        val map = HashMap<String, String>()
        map["id"] = relatedArtist
        map["dataMaskGroup"] = mask

        ArtistHttpTask.artistDetail {
            setParamsJson(JSON.toJSONString(map))
            setNetworkInstable(this@ArtistViewModel)
            success { data ->
                enterpriseDataLiveData?.postValue((data as ArtistInfoModel))
                enterpriseDataLiveData = null
            }
            failed { e ->
                enterpriseDataLiveData?.postValue((e as Exception))
                enterpriseDataLiveData = null
            }
        }
        return enterpriseDataLiveData
    }


    /**
     * This is reached through the setNetworkInstable registrations above, and it does nothing when
     * no networkUnavailable listener is set.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()
    }

}
