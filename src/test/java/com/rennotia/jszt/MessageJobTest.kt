/*
 * Checks that review counts pushed over the app's STOMP connection reach the main screen. Products
 * waiting for the user's review raise the badge on the 审核 tab, and the user's refused products
 * show in message_view. It also checks that a later submission raises the badge with no reload.
 * The server is seeded before the screen starts, and the connection is opened only after the
 * screen exists.
 */
package com.rennotia.jszt

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.rennotia.jszt.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(JobRunner::class)
class MessageJobTest {

    /** The badge of the 审核 tab (the enterprise's second). */
    private fun MainActivity.auditBadge() =
        ((findViewById<ViewGroup>(R.id.id_bottom_container).getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup)
            .children.filterIsInstance<TextView>().single()

    /**
     * A badge counts as showing only when it is visible and its text equals the count.
     */
    private fun TextView.shows(count: String) = visibility == View.VISIBLE && text.toString() == count

    @Test
    fun reviewWaitAndNoPassCountsReachTheTabsAndFollowChanges() {
        val owner = Backend.approvedEnterprise()
        val user = Backend.approvedEnterprise(name = "建水陶艺坊")
        val reviewer = Backend.approvedArtist()
        // One product waits for this user's review, and one of the user's own products is refused
        // with submitType 1001.
        Backend.submitProduct(owner, "待我审核的壶", user)
        val refused = Backend.submitProduct(user, "被退回的壶", reviewer)
        Backend.call("review/sh/shOpPass", mapOf("submitType" to "1001", "shDesc" to "不合格",
            "shInfoList" to listOf(mapOf("relatedId" to refused))), reviewer)
        Backend.signIn(user)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The connection is started by hand after the screen is built, so the pushed counts reach
        // views that already exist.
        JsztApplication.instance.initStompConnet()

        val noPass = main.findViewById<TextView>(R.id.message_view)
        waitFor("the counts over the socket") { main.auditBadge().shows("1") && noPass.shows("1") }
        Backend.submitProduct(owner, "又一把待审核的壶", user)
        // Submitting another product to this user raises the badge to 2 while the screen stays
        // open.
        waitFor("the pushed count") { main.auditBadge().shows("2") }
    }
}
