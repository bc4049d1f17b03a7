/*
 * Groups the app's account, login, identity-check and review-count network calls in one Kotlin
 * object, so every caller shares the same instance. Each method picks an endpoint URL and a
 * response model class and hands them, with the caller's RequestWrapper lambda, to httpTaskGet,
 * httpTaskPost or httpTaskPostJson. The lambda is passed through untouched, so all request setup
 * happens in the caller's block. Changing a reply class here changes what every caller of that
 * method receives.
 */
package com.rennotia.jszt.httptask

import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.AuditCountInfoModel
import com.rennotia.jszt.common.CommonHttpTask
import com.rennotia.jszt.common.SwitchUserInfoModel
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.common.ValidateCodeModel
import com.rennotia.jszt.model.AccessToken
import com.rennotia.jszt.model.FaceIdInfo
import com.rennotia.jszt.model.IDCardResponse
import com.rennotia.jszt.model.TicketInfos

import notL.common.library.http.BaseHttpTask

/**
 * httpTaskGet, httpTaskPost and httpTaskPostJson are not defined in this object; they resolve
 * through CommonHttpTask.
 */
object UserHttpTask: CommonHttpTask() {

    /**
     * 获取验证码
     */
    fun validateCode(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // The reply class here is ValidateCodeModel, unlike the AnyInfoModel used by the login and
        // registration calls.
        httpTaskGet(
            "https://service.example/app/auth/login/getValidateCode",
            ValidateCodeModel::class.java,
            init
        )
    }

    /**
     * 获取短信验证码
     */
    fun smsCode(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://service.example/app/auth/user/sendMessage",
            AnyInfoModel::class.java,
            init
        )
    }

    /**
     * 登录
     */
    fun userLogin(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://service.example/app/auth/login/loginIn",
            AnyInfoModel::class.java,
            init
        )
    }

    /**
     * 注册
     */
    fun userRegister(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://service.example/app/auth/mobile/registeredUser",
            AnyInfoModel::class.java,
            init
        )
    }

    /**
     * Has no doc comment; it calls the isSignUp path under the mobile auth route and types the
     * reply as the generic AnyInfoModel.
     */
    fun isSignUp(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
                "https://service.example/app/auth/mobile/isSignUp",
                AnyInfoModel::class.java,
                init
        )
    }

    /**
     * 忘记密码
     */
    fun userForgetPassword(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://service.example/app/auth/user/resetUserPassword",
            AnyInfoModel::class.java,
            init
        )
    }

    /**
     * 退出登录
     */
    fun userLogout(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // Uses httpTaskPost rather than httpTaskPostJson; refreshToken is the only other method
        // here that does, so a change to JSON posting does not reach these two.
        httpTaskPost(
            "https://service.example/app/auth/login/loginOut",
            AnyInfoModel::class.java,
            init
        )
    }

    /**
     * 获取用户信息
     */
    fun userInfo(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskGet(
            "https://service.example/app/auth/user/getUserInfo",
            UserInfoModel::class.java,
            init
        )
    }

    /**
     * 刷新token
     */
    fun refreshToken(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // Typed as UserInfoModel, the same class userInfo uses, so the refresh reply is read
        // through the user-info model.
        httpTaskPost(
            "https://service.example/app/auth/login/refreshToken",
            UserInfoModel::class.java,
            init
        )
    }

    /**
     * 获取access_token
     */
    fun faceAccessToken(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // This and the next three calls go to hosts other than the app's own service, and their
        // reply classes come from the model package rather than common.
        httpTaskGet(
            "https://idasc.webank.com/api/oauth2/access_token",
            AccessToken::class.java,
            init
        )
    }

    /**
     * 校验身份证信息
     */
    fun checkIdCardInformation(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskGet(
            "https://faceid.tencentcloudapi.com",
            IDCardResponse::class.java,
            init
        )
    }

    /**
     * 获取api_ticket
     */
    fun faceTicket(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskGet(
            "https://idasc.webank.com/api/oauth2/api_ticket",
            TicketInfos::class.java,
            init
        )
    }

    /**
     * 获取face_id，验证身份信息
     */
    fun faceUploadIdentity(orderNo: String, init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // orderNo is placed into the query string by plain interpolation, e.g. orderNo "A1" yields
        // ...getfaceid?orderNo=A1.
        httpTaskPostJson(
            "https://idasc.webank.com/api/server/getfaceid?orderNo=$orderNo",
            FaceIdInfo::class.java,
            init
        )
    }

    /**
     * thirdLogin and bindUserPhone call two variants of the oneKeyLogin path, both typed as
     * AnyInfoModel.
     */
    fun thirdLogin(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://service.example/app/auth/login/oneKeyLogin",
            AnyInfoModel::class.java,
            init
        )
    }

    fun bindUserPhone(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://service.example/app/auth/login/oneKeyLoginNoUserInfo",
            AnyInfoModel::class.java,
            init
        )
    }

    /**
     * Here the endpoint comes from the caller; insertOrUpdatePatent below has the same body, so
     * the two differ only by the URL passed in.
     */
    fun insertOrUpdateCheckout(url: String, init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            url,
            AnyInfoModel::class.java,
            init
        )
    }

    fun insertOrUpdatePatent(url: String, init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            url,
            AnyInfoModel::class.java,
            init
        )
    }

    /**
     * The reply is read into SwitchUserInfoModel.
     */
    fun switchUserIdentity(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://service.example/app/auth/user/switchUserIdentity",
            SwitchUserInfoModel::class.java,
            init
        )
    }

    /**
     * Calls the review route rather than auth and reads the reply into AuditCountInfoModel.
     */
    fun userShViewCount(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPostJson(
            "https://service.example/app/review/view/getUserShViewCount",
            AuditCountInfoModel::class.java,
            init
        )
    }
}
