package com.rennotia.jszt

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.rennotia.jszt.activity.government.GoverAboutActivity
import com.rennotia.jszt.activity.government.GoverLoginActivity
import com.rennotia.jszt.activity.government.GoverMainActivity
import com.rennotia.jszt.activity.government.GoverSplashActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class GovernmentJobTest {

    @Test
    fun governmentLoginCentreAndLogout() {
        BaseUserData.user = UserInfo()
        Robolectric.buildActivity(GoverSplashActivity::class.java).setup()
        assertEquals(GoverLoginActivity::class.java.name, nextStarted())

        val phone = Backend.newPhone()
        Backend.approvedEnterprise(phone)
        val login = Robolectric.buildActivity(GoverLoginActivity::class.java).setup().get()
        val captcha = login.shownCaptcha()
        login.findViewById<EditText>(R.id.user_name_et).setText(phone)
        login.findViewById<EditText>(R.id.password_et).setText(Backend.PASSWORD)
        login.findViewById<EditText>(R.id.validate_code).setText(captcha)
        login.click(R.id.submit_action)
        assertEquals(GoverMainActivity::class.java.name, nextStarted())
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        val token = BaseUserData.user.token

        val main = Robolectric.buildActivity(GoverMainActivity::class.java).setup().get()
        assertEquals(phone, main.findViewById<TextView>(R.id.user_phone_tv).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.user_certificatl_ll).visibility)
        main.click(R.id.about_us_ll)
        assertEquals(GoverAboutActivity::class.java.name, nextStarted())
        main.click(R.id.exit_action)
        assertEquals(GoverLoginActivity::class.java.name, nextStarted())
        assertNull(BaseUserData.user.token)
        waitFor("the token to be dropped") { Backend.call("auth/user/getUserInfo", token = token).getString("code") == "401" }
    }
}
