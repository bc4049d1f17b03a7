/*
 * Follows a third-party login from LoginActivity. Weibo gives a toast asking for its app to be
 * installed. WeChat, marked installed with a new uid through UMShareAPI.setInstalledForTest, opens
 * BindPhoneActivity. Binding a fresh phone by SMS there signs the user in, opens
 * CertificateSelectActivity and finishes both screens. A second WeChat login with the same uid
 * then reaches CertificateSelectActivity without the bind screen.
 */
package com.rennotia.jszt

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.rennotia.jszt.activity.personCenter.BindPhoneActivity
import com.rennotia.jszt.activity.personCenter.CertificateSelectActivity
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseUserData
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class ThirdLoginJobTest {

    @Test
    fun aNewWeChatAccountBindsAPhoneThenSignsInStraightAway() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.weibo_login)
        assertEquals("无法获取授权信息,请先安装新浪微博", ShadowToast.getTextOfLatestToast())

        val uid = "wx-" + Backend.newPhone()
        UMShareAPI.setInstalledForTest(SHARE_MEDIA.WEIXIN, uid)
        login.click(R.id.wechat_login)
        var intent: Intent? = null
        // The WeChat step need not start the next screen at once, so waitFor polls the started
        // activities, and the caught intent then builds the bind screen with its extras.
        waitFor("the bind screen") { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        assertEquals(BindPhoneActivity::class.java.name, intent!!.component!!.className)

        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, intent).setup().get()
        val phone = Backend.newPhone()
        bind.findViewById<EditText>(R.id.phone_et).setText(phone)
        bind.click(R.id.sms_code_tv)
        // This screen's countdown reads 59s获取验证码, unlike the register screen's 59秒.
        assertEquals("59s获取验证码", bind.smsCountdown())
        bind.findViewById<EditText>(R.id.ver_code_et).setText(Backend.operator("sms", "phone" to phone))
        bind.findViewById<CheckBox>(R.id.id_is_agree).isChecked = true
        bind.click(R.id.submit_action)
        assertEquals(CertificateSelectActivity::class.java.name, nextStarted())
        assertEquals(phone, BaseUserData.user.phone)
        assertTrue(bind.isFinishing && login.isFinishing)

        Robolectric.buildActivity(LoginActivity::class.java).setup().get().click(R.id.wechat_login)
        assertEquals(CertificateSelectActivity::class.java.name, nextStarted())
        // Clears the WeChat mark so that it does not outlast this test.
        UMShareAPI.setInstalledForTest(SHARE_MEDIA.WEIXIN, null)
    }
}
