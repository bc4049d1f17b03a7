/*
 * Drives the government account's whole visit through Robolectric against the local server
 * JobRunner starts: the splash screen sends a user with no session to login, a captcha login
 * reaches the main screen, the 审核 tab lists products sent for review, and exit ends the session.
 * The server is seeded before any screen is built: an enterprise account for the government phone,
 * a second enterprise and twelve products addressed to the first. Each started screen is only
 * recorded by Robolectric, so the test confirms the request with nextStarted and then builds that
 * screen itself. BaseUserData.user is the global state that login fills and exit clears.
 */
package com.rennotia.jszt

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennotia.jszt.activity.government.GoverAboutActivity
import com.rennotia.jszt.activity.government.GoverLoginActivity
import com.rennotia.jszt.activity.government.GoverMainActivity
import com.rennotia.jszt.activity.government.GoverProductAudit
import com.rennotia.jszt.activity.government.GoverSplashActivity
import com.rennotia.jszt.activity.product.ProductPreviewActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.model.UserInfo
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(JobRunner::class)
class GovernmentJobTest {

    @Test
    fun governmentLoginCentreAuditListAndLogout() {
        // A fresh UserInfo replaces whatever user an earlier test in this process left, so the
        // splash screen's choice starts from an empty user.
        BaseUserData.user = UserInfo()
        Robolectric.buildActivity(GoverSplashActivity::class.java).setup()
        assertEquals(GoverLoginActivity::class.java.name, nextStarted())

        val phone = Backend.newPhone()
        // The login phone is itself an approved enterprise, and its token is the reviewer named on
        // every product below.
        val gov = Backend.approvedEnterprise(phone)
        val owner = Backend.approvedEnterprise()
        // Twelve products are enough for the waiting list to need a second page once one of them
        // is passed: 12 - 1 = 11, so 10 come on the first page and 1 on the second.
        val products = (1..12).map { Backend.submitProduct(owner, "紫陶壶$it", gov) }
        val login = Robolectric.buildActivity(GoverLoginActivity::class.java).setup().get()
        // shownCaptcha waits for the captcha image and then asks the server for the text behind
        // it.
        val captcha = login.shownCaptcha()
        login.findViewById<EditText>(R.id.user_name_et).setText(phone)
        login.findViewById<EditText>(R.id.password_et).setText(Backend.PASSWORD)
        login.findViewById<EditText>(R.id.validate_code).setText(captcha)
        login.click(R.id.submit_action)
        assertEquals(GoverMainActivity::class.java.name, nextStarted())
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // The token is kept so that, after logout, the server can be asked whether it still
        // accepts it.
        val token = BaseUserData.user.token

        val main = Robolectric.buildActivity(GoverMainActivity::class.java).setup().get()
        assertEquals(phone, main.findViewById<TextView>(R.id.user_phone_tv).text.toString())
        // A government user's main screen hides the certification row.
        assertEquals(View.GONE, main.findViewById<View>(R.id.user_certificatl_ll).visibility)
        productAuditList(main, gov, products)
        main.click(R.id.about_us_ll)
        assertEquals(GoverAboutActivity::class.java.name, nextStarted())
        // Exit clears the local token at once, but the server learns of the logout by a request,
        // so the check polls until the old token gets code 401.
        main.click(R.id.exit_action)
        assertEquals(GoverLoginActivity::class.java.name, nextStarted())
        assertNull(BaseUserData.user.token)
        waitFor("the token to be dropped") { Backend.call("auth/user/getUserInfo", token = token).getString("code") == "401" }
    }

    /** 审核 on the main screen opens the list of the products named for [gov]'s review; a row opens view-only. */
    private fun productAuditList(main: GoverMainActivity, gov: String, products: List<String>) {
        // The bottom container's first child holds the tabs, and tab 0 is 审核.
        val tabs = main.findViewById<ViewGroup>(R.id.id_bottom_container).getChildAt(0) as ViewGroup
        tabs.getChildAt(0).performClick()
        assertEquals(GoverProductAudit::class.java.name, nextStarted())
        val audit = Robolectric.buildActivity(GoverProductAudit::class.java).setup().get()
        val refresh = audit.findViewById<XRefreshLayout>(R.id.id_refresh_view)
        val rows = audit.findViewById<RecyclerView>(R.id.id_recyclerview)
        // the header and footer animate: let time run while waiting
        val settled = { what: String, done: () -> Boolean ->
            waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); done() && !refresh.cp.isBusy }
        }
        // The list opens on passed products, and none is passed yet, so it shows the empty view.
        settled("nothing passed yet") { audit.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }

        // submitType 1000 passes products[0] as the government reviewer.
        Backend.call("review/sh/shOpPass", mapOf("submitType" to "1000", "shDesc" to "合格",
            "shInfoList" to listOf(mapOf("relatedId" to products[0]))), gov)
        refresh.startRefresh()
        // One passed row hides the empty view, and one short page leaves load-more off.
        settled("the passed product") { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf(View.GONE, false), listOf(audit.findViewById<View>(R.id.empty_view).visibility, refresh.enableLoadmore))
        // 待审核 asks once; 全部 also starts a refresh, whose second answer may come late, so it goes last
        audit.click(R.id.audit_rb)
        // Ten rows with load-more on show that the first page is full and another is expected.
        settled("the first waiting page") { rows.adapter!!.itemCount == 10 && refresh.enableLoadmore }
        // Load-more is started directly, not by a scroll gesture, and it brings the eleventh
        // waiting product.
        refresh.cp.startLoadMore()
        settled("the second page") { rows.adapter!!.itemCount == 11 }

        audit.tapRow("紫陶壶2")
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The row opens the preview with its product id, so 紫陶壶2 maps to products[1].
        assertEquals(products[1], opened.getStringExtra("productId"))
        val preview = Robolectric.buildActivity(ProductPreviewActivity::class.java, opened).setup().get()
        waitFor("the product") { preview.findViewById<View>(R.id.frame_view).visibility == View.VISIBLE }
        // Both audit buttons are hidden, so the preview is view-only from this list.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.audit_pass_tv, R.id.audit_back_tv).map { preview.findViewById<View>(it).visibility })
        audit.click(R.id.audit_all_rb)
        settled("the first page of all") { rows.adapter!!.itemCount == 10 && refresh.enableLoadmore }
    }
}
