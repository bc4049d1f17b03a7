/*
 * Exercises MainActivity's product list against four seeded products: a draft from
 * insertProductNoAudit, one submitted without an artist, and two submitted with an artist. The
 * test expects the two with an artist on the opening tab, the other one under audit_pass_rb and
 * the draft under pending_audite_rb. Each tab's row tap is checked by the intent it starts or the
 * dialog it shows. The draft is finally deleted through the row's swipe menu, and the emptied tab
 * is checked after a pull.
 */
package com.rennotia.jszt

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.product.ProductAddActivity
import com.rennotia.jszt.activity.product.ProductPreviewActivity
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(JobRunner::class)
class ProductListJobTest {

    /** The product names the list shows. */
    private fun MainActivity.names() = listRows().map { it.findViewById<TextView>(R.id.product_name_tv).text.toString() }

    /**
     * The safe calls make this false while no dialog or window exists, and a match needs a
     * TextView whose text is exactly text.
     */
    private fun shownText(text: String) =
        ShadowDialog.getLatestDialog()?.window?.decorView?.descendant(TextView::class.java) { it.text.toString() == text } != null

    @Test
    fun tabsSearchOpenAndDeleteADraft() {
        val token = Backend.approvedEnterprise()
        val artist = Backend.approvedArtist()
        val draft = Backend.call("jszt/product/insertProductNoAudit", mapOf("productName" to "草稿壶"), token).getString("data")
        Backend.submitProduct(token, "已过壶")
        Backend.submitProduct(token, "审核壶", artist)
        Backend.submitProduct(token, "审核杯", artist)
        Backend.signIn(token)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Compared as sets because the test does not fix the order of the two products in review.
        waitFor("the products in review") { main.names().toSet() == setOf("审核杯", "审核壶") }

        main.findViewById<EditText>(R.id.common_search_et).setText("壶")
        main.click(R.id.search_iv)
        // Searching for 壶 must leave only 审核壶 on the review tab.
        waitFor("the search result") { main.names() == listOf("审核壶") }
        main.tapRow("审核壶")
        waitFor("the audit flow") { shownText("查看产品") }
        // A product in review opens a dialog first; its submit_tv, shown as 查看产品, starts the
        // preview.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit_tv).performClick()
        assertEquals(ProductPreviewActivity::class.java.name, nextStarted())

        main.click(R.id.audit_pass_rb)
        waitFor("the passed product") { main.names() == listOf("已过壶") }
        main.tapRow("已过壶")
        val preview = app.nextStartedActivity
        assertEquals(ProductPreviewActivity::class.java.name, preview.component?.className)
        // A passed product opens the preview directly, with type "1".
        assertEquals("1", preview.getStringExtra("type"))

        main.click(R.id.pending_audite_rb)
        waitFor("the draft") { main.names() == listOf("草稿壶") }
        main.tapRow("草稿壶")
        val edit = app.nextStartedActivity
        assertEquals(ProductAddActivity::class.java.name, edit.component?.className)
        // A draft opens the add form for editing with its id and actionType tempEdit.
        assertEquals(listOf(draft, "tempEdit"), listOf(edit.getStringExtra("productId"), edit.getStringExtra("actionType")))

        // The row's swipe menu (its second child) holds 删除; a tap within 1000 ms of another is dropped.
        val delete = (main.listRows().single() as ViewGroup).getChildAt(1).descendant(TextView::class.java) { it.text.toString() == "删除" }!!
        // The click is repeated inside the wait until the confirmation text appears.
        waitFor("the confirmation") { delete.performClick(); shownText("您确定要删除该产品吗?") }
        confirmDialog()
        waitFor("the deletion") { main.names().isEmpty() }
        // The server answers 产品不存在 for the deleted id.
        assertEquals("产品不存在", Backend.call("jszt/product/getProductInfo", mapOf("id" to draft), token).getString("msg"))
        main.findViewById<SmartRefreshLayout>(R.id.id_refresh_view).autoRefresh()
        // Once the tab is empty, a pull-to-refresh must leave the add-product prompt visible.
        waitFor("the add-product prompt after a pull") { main.findViewById<View>(R.id.add_product_view).visibility == View.VISIBLE }
    }
}
