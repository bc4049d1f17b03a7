package com.rennotia.jszt

import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.model.UserInfo
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.security.MessageDigest

/**
 * Sets up what a job starts from (accounts, certifications) straight on the backend stand-in, the
 * way an operator or an earlier session would have left it; the job itself then runs through the app.
 */
object Backend {
    const val PASSWORD = "Abc12345"
    private val client = OkHttpClient()
    private var phones = 13800000000L + (System.nanoTime() % 1000000) * 100

    /** A phone number no test has used yet. */
    fun newPhone(): String = (++phones).toString()

    /** POSTs [body] as JSON to an endpoint of the stand-in and returns the reply's envelope. */
    fun call(path: String, body: Map<String, Any?> = emptyMap(), token: String? = null): JSONObject {
        val request = Request.Builder().url("https://app-server.example/alijszt/$path")
            .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(body)))
        if (token != null) request.header("v_token", token)
        client.newCall(request.build()).execute().use { return JSON.parseObject(it.body()!!.string()) }
    }

    /** The body the stand-in serves at [url] (an uploaded file, an S3 object), or null. */
    fun fetch(url: String): ByteArray? =
        client.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body()!!.bytes() else null }

    /** An operator call of the stand-in (`sms`, `captcha`, `approve`, `reject`); returns `data`. */
    fun operator(action: String, vararg params: Pair<String, String>): String? {
        val query = params.joinToString("&") { "${it.first}=${it.second}" }
        val request = Request.Builder().url("https://app-server.example/operator/$action?$query").build()
        client.newCall(request).execute().use { return JSON.parseObject(it.body()!!.string()).getString("data") }
    }

    /** The password as the app sends it: Base64 of its MD5 in hex. */
    fun sentPassword(password: String = PASSWORD): String {
        val md5 = MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
        return Base64.encodeToString(md5.toByteArray(), Base64.NO_WRAP)
    }

    /** Registers [phone] with [PASSWORD] and returns its token. */
    fun register(phone: String = newPhone()): String {
        call("auth/user/sendMessage", mapOf("mobiles" to phone))
        val code = operator("sms", "phone" to phone)
        return call("auth/mobile/registeredUser", mapOf("phone" to phone, "password" to sentPassword(), "captchaId" to code))
            .getString("data")
    }

    /** Submits an enterprise certification for the user of [token] and lets the operator approve it. */
    fun approvedEnterprise(phone: String = newPhone(), name: String = "建水紫陶厂"): String {
        val token = register(phone)
        call("auth/enterprise/insertEnterprise", mapOf("enterpriseName" to name, "legalPerson" to "张三"), token)
        operator("approve", "phone" to phone)
        return token
    }

    /** Submits a practitioner certification for a new user and lets the operator approve it; returns the token. */
    fun approvedArtist(phone: String = newPhone(), name: String = "李师傅"): String {
        val token = register(phone)
        call("jszt/artist/insertArtist", mapOf("artistName" to name), token)
        operator("approve", "phone" to phone)
        return token
    }

    /** Submits a product of [owner] naming the certified users of [reviewers] as related parties; returns its id. */
    fun submitProduct(owner: String, name: String, vararg reviewers: String): String {
        val authors = reviewers.map {
            val u = call("auth/user/getUserInfo", token = it).getJSONObject("data")
            if (u.getString("userType") == "1") mapOf("id" to u.getString("enterpriseId"), "type" to "1")
            else mapOf("id" to u.getString("relatedArtist"), "type" to "0")
        }
        return call("jszt/product/insertProduct", mapOf("productName" to name, "codeType" to "2", "authorList" to authors), owner)
            .getString("data")
    }

    /** Stores the user of [token] in the app as a login would. */
    fun signIn(token: String): UserInfo {
        val info = JSON.parseObject(call("auth/user/getUserInfo", token = token).getString("data"), UserInfo::class.java)
        info.token = token
        BaseUserData.user = info
        JsztApplication.instance.addHttpHeaders("v_token", token)
        return info
    }
}
