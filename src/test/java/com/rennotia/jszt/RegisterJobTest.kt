/*
 * Drives SmSRegisterActivity under Robolectric with the Backend helper. One test registers a fresh
 * number by SMS. It checks the send button's countdown and the locked phone field, then expects
 * CertificateSelectActivity next, a success toast, the phone in BaseUserData.user and a true
 * isSignUp answer from the backend. The other test gives a password without an uppercase letter
 * and expects the toast that states the password rule.
 */
package com.rennotia.jszt

import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.rennotia.jszt.activity.personCenter.CertificateSelectActivity
import com.rennotia.jszt.activity.personCenter.SmSRegisterActivity
import com.rennotia.jszt.common.BaseUserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(JobRunner::class)
class RegisterJobTest {

    @Test
    fun registerBySmsGoesToIdentityChoice() {
        val phone = Backend.newPhone()
        val register = Robolectric.buildActivity(SmSRegisterActivity::class.java, Intent().putExtra("phone", phone)).setup().get()
        val phoneEt = register.findViewById<EditText>(R.id.phone_et)
        register.click(R.id.sms_code_tv)
        // The label is read before the looper runs, so it shows the countdown's first value, and
        // the phone field stays locked while the countdown runs.
        assertEquals("59秒", register.smsCountdown())
        assertFalse(phoneEt.isEnabled)
        // Advances the paused main looper's clock by 59 seconds, which ends the countdown without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals("获取验证码", register.findViewById<TextView>(R.id.sms_code_tv).text.toString())
        assertTrue(phoneEt.isEnabled)
        register.findViewById<EditText>(R.id.ver_code_et).setText(Backend.operator("sms", "phone" to phone))
        register.findViewById<EditText>(R.id.password_et).setText(Backend.PASSWORD)
        register.findViewById<EditText>(R.id.confirm_password_et).setText(Backend.PASSWORD)
        register.findViewById<CheckBox>(R.id.id_is_agree).isChecked = true
        register.click(R.id.submit_action)

        assertEquals(CertificateSelectActivity::class.java.name, nextStarted())
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        assertEquals(phone, BaseUserData.user.phone)
        // Asks the backend itself, so a sign-up recorded only on the device would not pass.
        assertTrue(Backend.call("auth/mobile/isSignUp", mapOf("userId" to phone)).getBooleanValue("data"))
    }

    @Test
    fun aPasswordOutsideTheRuleIsRefusedWithTheRule() {
        val register = Robolectric.buildActivity(SmSRegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.phone_et).setText(Backend.newPhone())
        register.findViewById<EditText>(R.id.ver_code_et).setText("123456")
        // abc12345 has eight characters and digits but no uppercase letter, so it falls outside
        // the rule that the expected toast names.
        register.findViewById<EditText>(R.id.password_et).setText("abc12345")
        register.findViewById<EditText>(R.id.confirm_password_et).setText("abc12345")
        register.findViewById<CheckBox>(R.id.id_is_agree).isChecked = true
        register.click(R.id.submit_action)
        assertEquals("密码为8-16位，须含数字和大小写字母", ShadowToast.getTextOfLatestToast())
    }
}
