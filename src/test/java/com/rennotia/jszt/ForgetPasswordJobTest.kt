/*
 * Resets a registered user's password through the forgotten-password screen and then signs in with
 * the new password. The SMS code is read back through the operator call. The login with captcha,
 * agreement box and new password must open the certificate-choice screen and store the user in
 * BaseUserData.
 */
package com.rennotia.jszt

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.rennotia.jszt.activity.personCenter.CertificateSelectActivity
import com.rennotia.jszt.activity.personCenter.ForgetPasswordActivity
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseUserData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class ForgetPasswordJobTest {

    @Test
    fun aResetPasswordSignsIn() {
        val phone = Backend.newPhone()
        // The account is registered on the backend only, so the app holds no signed-in user.
        Backend.register(phone)
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java, Intent().putExtra("phone", phone)).setup().get()
        forget.click(R.id.sms_code_tv)
        forget.smsCountdown()
        // This is the code the backend sent to the phone after the request above.
        forget.findViewById<EditText>(R.id.ver_code_et).setText(Backend.operator("sms", "phone" to phone))
        forget.findViewById<EditText>(R.id.password_et).setText("Newpass123")
        forget.findViewById<EditText>(R.id.confirm_password_et).setText("Newpass123")
        forget.click(R.id.submit_action)
        // The screen finishes only when the reset succeeds, and then the success toast is checked.
        waitFor("the reset") { forget.isFinishing }
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast())

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val captcha = login.shownCaptcha()
        // The login screen opens with the reset phone already filled in.
        assertEquals(phone, login.findViewById<EditText>(R.id.user_name_et).text.toString())
        login.findViewById<EditText>(R.id.password_et).setText("Newpass123")
        login.findViewById<EditText>(R.id.validate_code).setText(captcha)
        login.findViewById<CheckBox>(R.id.id_is_agree).isChecked = true
        login.click(R.id.submit_action)
        // A successful login next starts CertificateSelectActivity.
        assertEquals(CertificateSelectActivity::class.java.name, nextStarted())
        assertEquals(phone, BaseUserData.user.phone)
    }
}
