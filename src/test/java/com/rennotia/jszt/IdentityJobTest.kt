/*
 * Checks the screens of a registered user who has no approved identity: the identity choice, the
 * audit status before and after a rejection, and switching to the other identity. Each test
 * registers a new phone on the server, signs the app in with that token, then builds the screen
 * and reads its texts. Where the screen loads from the network, the test waits for them. The
 * review is settled from outside the app through Backend.operator, and pausing and resuming the
 * audit screen makes it show the new state.
 */
package com.rennotia.jszt

import android.widget.TextView
import com.rennotia.jszt.activity.personCenter.ArtistCertificateActivity
import com.rennotia.jszt.activity.personCenter.CertAuditActivity
import com.rennotia.jszt.activity.personCenter.CertificateSelectActivity
import com.rennotia.jszt.activity.personCenter.EnterpriseCertificationActivity
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseUserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(JobRunner::class)
class IdentityJobTest {

    @Test
    fun identityChoiceOpensEachCertificationAndBackLogsOut() {
        val phone = Backend.newPhone()
        val token = Backend.register(phone)
        Backend.signIn(token)
        val select = Robolectric.buildActivity(CertificateSelectActivity::class.java).setup().get()

        // Each choice row opens its certification form, and the choice screen stays open, so both
        // can be tapped in turn.
        select.click(R.id.practer_cert_ll)
        assertEquals(ArtistCertificateActivity::class.java.name, nextStarted())
        select.click(R.id.enterprise_cert_ll)
        assertEquals(EnterpriseCertificationActivity::class.java.name, nextStarted())
        // Back on the choice screen logs out: the user id stays for the login form, the token is
        // cleared, and the server must reject the old token.
        select.click(R.id.back_tv)
        assertEquals(LoginActivity::class.java.name, nextStarted())
        assertEquals(phone, BaseUserData.user.userId)
        assertNull(BaseUserData.user.token)
        waitFor("the logout") { Backend.call("auth/user/getUserInfo", token = token).getString("code") == "401" }
    }

    @Test
    fun auditStatusFollowsTheReviewAndRejectionReopensTheForm() {
        val phone = Backend.newPhone()
        val token = Backend.register(phone)
        // The enterprise application gives the user a pending review, which the audit screen
        // reports as 正在审核中....
        Backend.call("auth/enterprise/insertEnterprise", mapOf("enterpriseName" to "建水紫陶厂"), token)
        Backend.signIn(token)
        val controller = Robolectric.buildActivity(CertAuditActivity::class.java).setup()
        val audit = controller.get()
        waitFor("the auditing state") { audit.text(R.id.cur_audit_tv) == "正在审核中..." }
        assertEquals("切换从业者身份", audit.text(R.id.back_tv))

        // The rejection and its reason are set on the server; pause then resume makes the screen
        // fetch its status again.
        Backend.operator("reject", "phone" to phone, "reason" to "营业执照不清晰")
        controller.pause().resume()
        waitFor("the rejection") { audit.text(R.id.cur_audit_tv) == "审核未通过" }
        assertEquals("对不起，您的企业认证申请审核未通过\n原因:营业执照不清晰", audit.text(R.id.audit_content_tv))
        assertEquals("重新提交", audit.text(R.id.cert_detail_tv))
        audit.click(R.id.cert_detail_tv)
        val form = shadowOf(audit).nextStartedActivity
        assertEquals(EnterpriseCertificationActivity::class.java.name, form.component?.className)
        // The reopened form gets an empty mask extra.
        assertEquals("", form.getStringExtra("mask"))
    }

    @Test
    fun switchingIdentityOpensTheOtherCertificationNotYetSubmitted() {
        val phone = Backend.newPhone()
        val token = Backend.register(phone)
        Backend.call("auth/enterprise/insertEnterprise", mapOf("enterpriseName" to "建水紫陶厂"), token)
        Backend.signIn(token)
        val audit = Robolectric.buildActivity(CertAuditActivity::class.java).setup().get()
        waitFor("the auditing state") { audit.text(R.id.cur_audit_tv) == "正在审核中..." }

        audit.click(R.id.back_tv)
        assertEquals(ArtistCertificateActivity::class.java.name, nextStarted())
        // Switching identity is sent to the server, which then reports userType 5 for the current
        // token.
        assertEquals("5", Backend.call("auth/user/getUserInfo", token = BaseUserData.user.token).getJSONObject("data").getString("userType"))

        // A new audit screen for the switched identity finds nothing submitted, and its buttons
        // now offer the enterprise identity and submission.
        val unsubmitted = Robolectric.buildActivity(CertAuditActivity::class.java).setup().get()
        waitFor("the unsubmitted state") { unsubmitted.text(R.id.cur_audit_tv) == "未提交审核..." }
        assertEquals("切换企业身份" to "提交审核", unsubmitted.text(R.id.back_tv) to unsubmitted.text(R.id.cert_detail_tv))
    }

    /**
     * Reads a TextView's text as a plain String for comparison.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
