/*
 * Robolectric tests of the account settings screen. One test logs out; the other switches an
 * approved enterprise account to the practitioner role. Each test signs in with a token, clicks an
 * action and confirms its dialog. It then checks the next started activity, the user stored in
 * BaseUserData, and what Backend.call returns for that token.
 */
package com.rennotia.jszt

import android.widget.TextView
import com.rennotia.jszt.activity.personCenter.AccountSettingActivity
import com.rennotia.jszt.activity.personCenter.ArtistCertificateActivity
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.activity.personCenter.UserRoleSwitchActivity
import com.rennotia.jszt.common.BaseUserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(JobRunner::class)
class AccountSettingJobTest {

    @Test
    fun logoutKeepsOnlyTheAccount() {
        val phone = Backend.newPhone()
        val token = Backend.approvedEnterprise(phone)
        Backend.signIn(token)
        val settings = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        assertEquals("认证企业", settings.findViewById<TextView>(R.id.identity_tv).text.toString())
        settings.click(R.id.exit_tv)
        assertEquals("您确认要退出登录吗", dialogMessage())
        confirmDialog()

        assertEquals(LoginActivity::class.java.name, nextStarted())
        // After logout the stored user id remains, while the token is cleared.
        assertEquals(phone, BaseUserData.user.userId)
        assertNull(BaseUserData.user.token)
        // The old token should start being refused with code 401 once the logout has been handled.
        waitFor("the token to be dropped") { Backend.call("auth/user/getUserInfo", token = token).getString("code") == "401" }
    }

    @Test
    fun anApprovedEnterpriseSwitchesToPractitioner() {
        Backend.signIn(Backend.approvedEnterprise())
        Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get().click(R.id.identity_ll)
        assertEquals(UserRoleSwitchActivity::class.java.name, nextStarted())

        val switch = Robolectric.buildActivity(UserRoleSwitchActivity::class.java).setup().get()
        assertEquals("认证企业", switch.findViewById<TextView>(R.id.cur_identity_tv).text.toString())
        assertEquals("切换为\"从业者\"身份", switch.findViewById<TextView>(R.id.switch_role_tv).text.toString())
        switch.click(R.id.switch_role_tv)
        assertEquals("您确认要切换身份吗", dialogMessage())
        confirmDialog()

        assertEquals(ArtistCertificateActivity::class.java.name, nextStarted())
        // userType "5" is checked both locally and in the reply for the current token, so the
        // switch must be stored in both places.
        assertEquals("5", BaseUserData.user.userType)
        assertEquals("5", Backend.call("auth/user/getUserInfo", token = BaseUserData.user.token).getJSONObject("data").getString("userType"))
    }
}
