/*
 * Logs in through the account login screen and checks where the app goes next. A user with no
 * identity goes to the identity choice, and an approved enterprise goes to the main screen with
 * userType 1. Both tests register a new phone on the server, so they share no account.
 */
package com.rennotia.jszt

import android.widget.CheckBox
import android.widget.EditText
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.personCenter.CertificateSelectActivity
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseUserData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(JobRunner::class)
class LoginJobTest {

    /** Opens the login screen, fills it in with the captcha it shows and taps 登录. */
    private fun login(phone: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val captcha = login.shownCaptcha()
        login.findViewById<EditText>(R.id.user_name_et).setText(phone)
        login.findViewById<EditText>(R.id.password_et).setText(Backend.PASSWORD)
        login.findViewById<EditText>(R.id.validate_code).setText(captcha)
        // The agreement box is checked before submitting, as the form asks for it.
        login.findViewById<CheckBox>(R.id.id_is_agree).isChecked = true
        // click returns the login screen itself, so callers could still read it after the tap.
        return login.click(R.id.submit_action)
    }

    @Test
    fun accountLoginWithoutIdentityGoesToIdentityChoice() {
        val phone = Backend.newPhone()
        Backend.register(phone)
        login(phone)
        assertEquals(CertificateSelectActivity::class.java.name, nextStarted())
        assertEquals(phone, BaseUserData.user.phone)
    }

    @Test
    fun anApprovedEnterpriseGoesToMain() {
        val phone = Backend.newPhone()
        Backend.approvedEnterprise(phone)
        login(phone)
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertEquals("1", BaseUserData.user.userType)
    }
}
