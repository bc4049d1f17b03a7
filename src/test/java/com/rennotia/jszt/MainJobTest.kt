/*
 * Checks the main screen's bottom tabs for each identity. An enterprise gets five tabs, one of
 * which starts a screen instead of showing a fragment, and a practitioner gets two. The tabs
 * change the shown fragment, follow the productRefresh event and a rebuild event, and a second
 * back press exits. Tabs are read from the first child of id_bottom_container. The fragment on
 * show is the single unhidden fragment in id_container, so two visible fragments would fail
 * shown().
 */
package com.rennotia.jszt

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.product.ProductTemplateActivity
import com.rennotia.jszt.fragment.AuditProductFragment
import com.rennotia.jszt.fragment.EnterpriseCenterFragment
import com.rennotia.jszt.fragment.PracterCenterFragment
import com.rennotia.jszt.fragment.ProductDiscoverFragment
import com.rennotia.jszt.fragment.ProductMangerFragment
import com.rennotia.jszt.model.ProductEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class MainJobTest {

    private fun MainActivity.tabs(): List<View> =
        (findViewById<ViewGroup>(R.id.id_bottom_container).getChildAt(0) as ViewGroup).children.toList()

    /**
     * A tab's title joins the texts of its visible TextViews, so a tab whose labels are all hidden
     * reads "".
     */
    private fun View.title(): String = when (this) {
        is TextView -> if (visibility == View.VISIBLE) text.toString() else ""
        is ViewGroup -> children.joinToString("") { it.title() }
        else -> ""
    }

    /** The fragment the main screen shows. */
    private fun MainActivity.shown() = supportFragmentManager.fragments.single { it.id == R.id.id_container && !it.isHidden }.javaClass

    @Test
    fun enterpriseTabsOpenTheirScreensAndFollowTheEvents() {
        Backend.signIn(Backend.approvedEnterprise())
        // a recreated screen (after rotation, say) shows one tab's fragment, not the restored ones as well
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        val tabs = main.tabs()
        // The middle tab has no visible label; tapping it starts the product template screen
        // rather than switching fragments.
        assertEquals(listOf("产品", "审核", "", "发现", "我的"), tabs.map { it.title() })
        assertEquals(ProductMangerFragment::class.java, main.shown())
        // no navigation bar is shown here, so the tabs need no room above one
        assertEquals(0, main.findViewById<View>(R.id.id_root_view).paddingBottom)

        tabs[2].performClick()
        assertEquals(ProductTemplateActivity::class.java.name, nextStarted())
        tabs[3].performClick()
        waitFor("the discover tab") { main.shown() == ProductDiscoverFragment::class.java }
        main.findViewById<View>(R.id.manual_tv).performClick()
        // The manual row starts an ACTION_VIEW intent for a document viewer page instead of a
        // screen of the app.
        val manual = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, manual.action)
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https%3A%2F%2Ffiles.example%2Fdocs%2Fuser-manual(APP).docx&wdOrigin=BROWSELINK",
            manual.dataString)

        // A productRefresh event posted on LiveEventBus brings the product tab back from the
        // discover tab.
        LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("productRefresh"))
        waitFor("the products tab") { main.shown() == ProductMangerFragment::class.java }
        tabs[4].performClick()
        waitFor("the centre tab") { main.shown() == EnterpriseCenterFragment::class.java }

        val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        // The first back press only shows the hint toast, and a second one right after it finishes
        // the screen.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun practitionerGetsAuditAndCentreAndResetTabRebuildsThem() {
        Backend.signIn(Backend.approvedArtist())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("审核", "我的"), main.tabs().map { it.title() })
        assertEquals(AuditProductFragment::class.java, main.shown())
        main.tabs()[1].performClick()
        waitFor("the centre tab") { main.shown() == PracterCenterFragment::class.java }

        // Signing in as an enterprise and posting the tab event makes the same screen rebuild its
        // bar from two tabs to five.
        Backend.signIn(Backend.approvedEnterprise())
        JsztApplication.instance.sendTabEvent()
        waitFor("the rebuilt tabs") { main.tabs().size == 5 }
    }
}
