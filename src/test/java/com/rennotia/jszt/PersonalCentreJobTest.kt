/*
 * Opens the 我的 tab for each identity and checks its counters, its user line and the screen each
 * row opens. The server is seeded with products in the states the counters report before sign-in.
 * The screen is built with the last tab tapped, and the test waits for the first counter before
 * reading the rest. Rows are tapped in order, and each opened screen is taken from the app's
 * record with nextStarted.
 */
package com.rennotia.jszt

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.personCenter.AboutActivity
import com.rennotia.jszt.activity.personCenter.AccountSettingActivity
import com.rennotia.jszt.activity.personCenter.CertificateManagerActivity
import com.rennotia.jszt.activity.personCenter.CompanyIntroActivity
import com.rennotia.jszt.activity.personCenter.FeedBackActivity
import com.rennotia.jszt.activity.product.BatchManagerActivity
import com.rennotia.jszt.activity.product.ProcessManagerActivity
import com.rennotia.jszt.activity.product.ProductTemplateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(JobRunner::class)
class PersonalCentreJobTest {

    /** Starts the main screen and opens its last tab, 我的. */
    private fun centre(): MainActivity {
        // The last child of the tab bar is 我的 for both identities.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (main.findViewById<ViewGroup>(R.id.id_bottom_container).getChildAt(0) as ViewGroup).children.last().performClick()
        return main
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The screen each row opens. */
    private fun MainActivity.opened(vararg rows: Int) = rows.map { click(it); nextStarted().substringAfterLast('.') }

    @Test
    fun enterpriseCentreShowsItsCountersAndOpensItsRows() {
        val phone = Backend.newPhone()
        val owner = Backend.approvedEnterprise(phone)
        val reviewer = Backend.approvedArtist()
        // Four products end in four different states: one with no reviewer, one under review, one
        // refused and one draft saved without review. Each counter below is expected to read 1.
        Backend.submitProduct(owner, "已溯源的壶")
        Backend.submitProduct(owner, "审核中的壶", reviewer)
        val refused = Backend.submitProduct(owner, "退回的壶", reviewer)
        Backend.call("review/sh/shOpPass", mapOf("submitType" to "1001", "shDesc" to "不合格",
            "shInfoList" to listOf(mapOf("relatedId" to refused))), reviewer)
        Backend.call("jszt/product/insertProductNoAudit", mapOf("productName" to "草稿壶"), owner)
        val user = Backend.signIn(owner)

        val main = centre()
        // The counters arrive together from the server, so the test waits for the first and then
        // reads the others.
        waitFor("the counters") { main.text(R.id.tracing_tv) == "1" }
        assertEquals(listOf("1", "1", "1"), listOf(main.text(R.id.pending_tv), main.text(R.id.auditing_tv), main.text(R.id.nopass_tv)))
        assertEquals(user.userName, main.text(R.id.user_name_tv))
        // The phone and the identity label are separated by two spaces.
        assertEquals("$phone  认证企业", main.text(R.id.user_info_tv))
        assertEquals(listOf(ProcessManagerActivity::class, BatchManagerActivity::class, CertificateManagerActivity::class,
            ProductTemplateActivity::class, FeedBackActivity::class, CompanyIntroActivity::class, AccountSettingActivity::class,
            AboutActivity::class).map { it.simpleName },
            main.opened(R.id.process_ll, R.id.batch_ll, R.id.certificate_ll, R.id.product_temp_ll, R.id.help_feedback_ll,
                R.id.contact_ll, R.id.person_setting, R.id.about_us_ll))
    }

    @Test
    fun practitionerCentreCountsReviewsAndOpensItsRows() {
        val phone = Backend.newPhone()
        val reviewer = Backend.approvedArtist(phone)
        val owner = Backend.approvedEnterprise()
        Backend.submitProduct(owner, "待审核的壶", reviewer)
        // Of two products sent to the reviewer, one is passed with submitType 1000. That leaves 1个
        // waiting and 1个 audited.
        val handled = Backend.submitProduct(owner, "已审核的壶", reviewer)
        Backend.call("review/sh/shOpPass", mapOf("submitType" to "1000", "shDesc" to "好",
            "shInfoList" to listOf(mapOf("relatedId" to handled))), reviewer)
        Backend.signIn(reviewer)

        val main = centre()
        waitFor("the counters") { main.text(R.id.audited_tv) == "1个" }
        assertEquals("1个", main.text(R.id.auditing_tv))
        assertEquals("$phone  认证从业者", main.text(R.id.user_info_tv))
        assertEquals(listOf(FeedBackActivity::class, CompanyIntroActivity::class, AccountSettingActivity::class, AboutActivity::class)
            .map { it.simpleName }, main.opened(R.id.help_feedback_ll, R.id.contact_ll, R.id.person_setting, R.id.about_us_ll))
    }
}
