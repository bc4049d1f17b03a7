/*
 * Sends one UserHttpTask request per load call and hands its single answer back through a LiveData
 * made just for that call. Each method follows the same steps. It builds a parameter map, then
 * either serialises the map with fastjson into paramsJson or copies it into params. It passes this
 * view model to setNetworkInstable, then registers success and failed callbacks that post into a
 * local MutableLiveData. No state is shared between calls, so calling a method twice gives two
 * independent streams. The only member beyond the load methods is networkInstable, which forwards
 * to networkUnavailable when that is set.
 */
package com.rennotia.jszt.viewmodel.user

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.httptask.UserHttpTask
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.model.PatentInfo

/**
 * View model whose load methods each start one UserHttpTask request and return a fresh LiveData.
 * That LiveData carries either the reply model on success or the Throwable on failure, so
 * observers must check the type of the value they get.
 */
class UserViewModel : BaseViewModel() {

    /**
     * 用户登录
     */
    fun loadUserLogin(
        userName: String,
        password: String,
        validateCode: String,
        sessionId: String
    ): LiveData<Any?> {
        // Declared as a nullable var so that each callback can clear it after posting. Once
        // cleared, any later success or failed call finds null and posts nothing, so the stream
        // holds the first outcome. postValue may be called from any thread and delivers on the
        // main thread.
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        // fastjson serialises the whole map as one JSON object with string values. HashMap keeps
        // no key order, so the field order in the body is not fixed. The validateCode argument is
        // sent under captchaId, not under a key of its own name.
        val hashMap = HashMap<String, String>()
        hashMap["userId"] = userName
        hashMap["password"] = password
        hashMap["captchaId"] = validateCode
        hashMap["sessionId"] = sessionId
        // Login is the only request here that adds the fixed sysOs field. Every other method sends
        // just its arguments.
        hashMap["sysOs"] = "mobile"
        UserHttpTask.userLogin {
            paramsJson = JSON.toJSONString(hashMap)
            // Hands this object to the request. networkInstable at the end of the class is this
            // view model's override, and it forwards to networkUnavailable.
            setNetworkInstable(this@UserViewModel)
            // Both callbacks post into the same stream: the reply model on success and the
            // Throwable on failure. Clearing the local afterwards keeps a second callback from
            // overwriting the first result.
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        // The cast only narrows the visible type to read-only LiveData, so callers cannot post
        // into it. Clearing the local variable later does not affect an object a caller already
        // holds.
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 用户注册
     */
    fun loadUserRegister(
        phone: String,
        password: String,
        validateCode: String,
        sessionId: String
    ): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        val hashMap = HashMap<String, String>()
        // Registration sends the number under phone. Login and loadPhoneRegister send their
        // identifier under userId instead.
        hashMap["phone"] = phone
        hashMap["password"] = password
        hashMap["captchaId"] = validateCode
        hashMap["sessionId"] = sessionId
        UserHttpTask.userRegister {
            paramsJson = JSON.toJSONString(hashMap)
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 手机号是否注册
     */
    fun loadPhoneRegister(
        phone: String
    ): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        val hashMap = HashMap<String, String>()
        // The phone number goes out under userId, the same key login uses for userName. The body
        // is a one-field JSON object.
        hashMap["userId"] = phone
        UserHttpTask.isSignUp {
            paramsJson = JSON.toJSONString(hashMap)
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 用户忘记密码
     */
    fun loadUserForgetPassword(
        phoneNum: String,
        password: String,
        validateCode: String,
        sessionId: String
    ): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        val hashMap = HashMap<String, String>()
        hashMap["userId"] = phoneNum
        hashMap["password"] = password
        // Login, registration and phone binding send the code under captchaId, but this request
        // sends it under captcha. Changing either key changes what the server receives.
        hashMap["captcha"] = validateCode
        hashMap["sessionId"] = sessionId
        UserHttpTask.userForgetPassword {
            paramsJson = JSON.toJSONString(hashMap)
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 用户退出登录
     */
    fun loadUserLogout(): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        // There is no request body. The request is configured only with the instability hook and
        // the two callbacks. The same holds for logout, validateCode, userShViewCount, userInfo
        // and refreshToken.
        UserHttpTask.userLogout {
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 获取验证码
     */
    fun loadValidateCode(): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        UserHttpTask.validateCode {
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 切换用户身份
     */
    fun loadSwitchUserInfo(switchType: String): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        UserHttpTask.switchUserIdentity {
            // hashMapOf builds a one-entry map, so the body is a JSON object whose only field,
            // switchType, holds the argument unchanged.
            paramsJson = JSON.toJSONString(hashMapOf("switchType" to switchType))
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * Requests userShViewCount with no parameters and answers through the same one-value LiveData
     * as the other load methods, carrying either the reply model or the Throwable.
     */
    fun loadShViewCount(): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        UserHttpTask.userShViewCount {
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 根据第三方返回标识符查询是否注册
     */
    fun loadThirdLogin(unionid: String, loginType: String): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        val hashMap = HashMap<String, String>()
        // unionid and loginType are sent under keys matching their argument names.
        // loadBindUserPhone repeats the same two keys so the server can match the binding to this
        // lookup.
        hashMap["unionid"] = unionid
        hashMap["loginType"] = loginType
        UserHttpTask.thirdLogin {
            paramsJson = JSON.toJSONString(hashMap)
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 第三方用户绑定手机号
     */
    fun loadBindUserPhone(
        unionid: String,
        loginType: String,
        phone: String,
        smsCode: String
    ): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        val hashMap = HashMap<String, String>()
        hashMap["unionid"] = unionid
        hashMap["loginType"] = loginType
        hashMap["phone"] = phone
        // smsCode is sent under captchaId, the field login and registration also use for their
        // code.
        hashMap["captchaId"] = smsCode
        UserHttpTask.bindUserPhone {
            paramsJson = JSON.toJSONString(hashMap)
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 获取短信验证码
     */
    fun loadSmsCode(phone: String): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        val hashMap = HashMap<String, String>()
        // The single phone string goes under the key mobiles as a plain string, not as a JSON
        // array.
        hashMap["mobiles"] = phone
        UserHttpTask.smsCode {
            paramsJson = JSON.toJSONString(hashMap)
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 获取用户信息
     */
    fun loadUserInfo(): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        // Like logout, this sends no body. The reply model is posted exactly as UserHttpTask
        // returns it.
        UserHttpTask.userInfo {
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 获取用户刷新TOKEN
     */
    fun loadRefreshToken(): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        // No parameters are set here. Whatever the refresh needs must be supplied inside
        // UserHttpTask.refreshToken itself.
        UserHttpTask.refreshToken {
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 获取人脸accessToken
     */
    fun loadFaceAccessToken(
        app_id: String,
        secret: String,
        grant_type: String,
        version: String
    ): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        UserHttpTask.faceAccessToken {
            // The face and ID card methods copy their values into params with putAll instead of
            // serialising a JSON body. The keys are fixed string literals, so renaming a Kotlin
            // parameter does not change what is sent.
            params.putAll(
                hashMapOf(
                    "app_id" to app_id,
                    "secret" to secret,
                    "grant_type" to grant_type,
                    "version" to version
                )
            )
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 上传身份证图片/剪切网络图片识别
     */
    fun loadCheckIdCardInformation(imageBase64: String, imageUrl: String): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        UserHttpTask.checkIdCardInformation {
            // Both keys are always put, even when a caller means to use only one of imageBase64 or
            // imageUrl. The request therefore always carries both fields.
            params.putAll(
                hashMapOf(
                    "imageBase64" to imageBase64,
                    "imageUrl" to imageUrl
                )
            )
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 生成 faceUploadIdentity 核身凭证
     */
    fun loadFaceTicket(
        app_id: String,
        token: String,
        type: String,
        version: String,
        userId: String
    ): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        UserHttpTask.faceTicket {
            // Five entries are copied into params, each under a key equal to its argument name.
            // token and userId travel alongside app_id, type and version.
            params.putAll(
                hashMapOf(
                    "app_id" to app_id,
                    "token" to token,
                    "type" to type,
                    "version" to version,
                    "userId" to userId
                )
            )
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 上传身份证照片/认证录入的照片
     */
    fun loadfaceUploadIdentity(
        appId: String,
        orderNo: String,
        name: String,
        idNo: String,
        userId: String,
        sourcePhotoStr: String,
        sourcePhotoType: String,
        version: String,
        sign: String
    ): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        val hashMap = HashMap<String, String>()
        // appId is sent under webankAppId, while every other key equals its argument name. The
        // body carries nine string fields.
        hashMap["webankAppId"] = appId
        hashMap["orderNo"] = orderNo
        hashMap["name"] = name
        hashMap["idNo"] = idNo
        hashMap["userId"] = userId
        hashMap["sourcePhotoStr"] = sourcePhotoStr
        hashMap["sourcePhotoType"] = sourcePhotoType
        hashMap["version"] = version
        hashMap["sign"] = sign
        // orderNo goes both to faceUploadIdentity as an argument and into the JSON body as a
        // field. Any change has to keep the two in step.
        UserHttpTask.faceUploadIdentity(orderNo) {
            paramsJson = JSON.toJSONString(hashMap)
            setNetworkInstable(this@UserViewModel)
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 增加/修改检验报告
     */
    fun loadAddOrUpdateInspReport(inspectionInfo: InspectionInfo): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        // The URL picks the operation. TextUtils.isEmpty is true for a null or empty id, so a new
        // report with id null goes to the insert endpoint, while an id of "42" switches to the
        // update endpoint.
        var url = "https://portal.example/api/checkout/insertCheckout"
        if (!TextUtils.isEmpty(inspectionInfo.id)) {
            url = "https://portal.example/api/checkout/updateCheckout"
        }
        UserHttpTask.insertOrUpdateCheckout(url) {
            // The whole InspectionInfo object is serialised by fastjson as the body. Only the URL
            // chosen above tells insert from update.
            setParamsJson(JSON.toJSONString(inspectionInfo))
            setNetworkInstable(this@UserViewModel)
            // 请求成功
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            // 请求失败
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * 增加/修改专利
     */
    fun loadAddOrUpdatePatent(patentInfo: PatentInfo): LiveData<Any?> {
        var userDataLiveData: MutableLiveData<Any?>? = MutableLiveData()
        // Same rule as for inspection reports: a patentInfo.id that is null or empty selects
        // insert, and any other id selects update.
        var url = "https://portal.example/api/patent/insertPatent"
        if (!TextUtils.isEmpty(patentInfo.id)) {
            url = "https://portal.example/api/patent/updatePatent"
        }
        UserHttpTask.insertOrUpdatePatent(url) {
            // The PatentInfo object is serialised as it stands, and the URL alone separates adding
            // a patent from changing one.
            setParamsJson(JSON.toJSONString(patentInfo))
            setNetworkInstable(this@UserViewModel)
            // 请求成功
            success { model ->
                userDataLiveData?.postValue(model)
                userDataLiveData = null
            }
            // 请求失败
            failed { exception: Throwable ->
                userDataLiveData?.postValue(exception)
                userDataLiveData = null
            }
        }
        return userDataLiveData as LiveData<Any?>
    }

    /**
     * Override that forwards to networkUnavailable. The safe call makes it do nothing while no
     * listener is set. Every load method in this class passes this object to setNetworkInstable.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()
    }
}
