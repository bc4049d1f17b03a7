package com.rennotia.jszt

import android.widget.CheckBox
import android.widget.EditText
import com.rennotia.jszt.activity.personCenter.CertificateSelectActivity
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseUserData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(JobRunner::class)
class LoginJobTest {

    @Test
    fun accountLoginWithoutIdentityGoesToIdentityChoice() {
        val phone = Backend.newPhone()
        Backend.register(phone)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor("the captcha") { Backend.operator("captcha") != null }
        login.findViewById<EditText>(R.id.user_name_et).setText(phone)
        login.findViewById<EditText>(R.id.password_et).setText(Backend.PASSWORD)
        login.findViewById<EditText>(R.id.validate_code).setText(Backend.operator("captcha"))
        login.findViewById<CheckBox>(R.id.id_is_agree).isChecked = true
        login.click(R.id.submit_action)

        assertEquals(CertificateSelectActivity::class.java.name, nextStarted())
        assertEquals(phone, BaseUserData.user.phone)
    }
}
