/*
 * Exercises the review of a submitted product end to end: an approved enterprise submits a product
 * that names an approved practitioner, the practitioner is signed in, and the pending row on the
 * main screen is opened in the preview screen. One test passes the product. The other first tries
 * a refusal with no opinion and then refuses with a reason. Both then check the owner's lists on
 * the backend through getSqPage. openPending has to run before decide, and decide works on
 * whichever dialog the button tap opened last.
 */
package com.rennotia.jszt

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.product.ProductPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class AuditJobTest {

    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.id_recyclerview)

    private fun RecyclerView.rowText(id: Int) = getChildAt(0).findViewById<TextView>(id).text.toString()

    /** The own products of [token] with list status [status] (getSqPage's searchSqStatus). */
    private fun ownProducts(token: String, status: String) = Backend.call("review/sh/getSqPage",
        mapOf("pageNum" to "1", "pageSize" to "10", "searchSqStatus" to status), token).getJSONObject("data").getJSONArray("list")

    /** Opens the pending row of the 审核 tab (the practitioner's first) in the preview. */
    private fun openPending(main: MainActivity): ProductPreviewActivity {
        waitFor("the pending product") { main.rows().childCount == 1 }
        assertEquals("待审核", main.rows().rowText(R.id.product_audit_tv))
        main.rows().getChildAt(0).performClick()
        // Robolectric records startActivity instead of running it, so the preview screen is built
        // from the intent that the row click left on the application.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val preview = Robolectric.buildActivity(ProductPreviewActivity::class.java, intent).setup().get()
        // The test waits until the product frame is visible, so the name check below reads the
        // loaded product.
        waitFor("the product") { preview.findViewById<View>(R.id.frame_view).visibility == View.VISIBLE }
        assertEquals("紫陶壶", preview.findViewById<TextView>(R.id.product_name_tv).text.toString())
        return preview
    }

    /** Gives the decision of [button] with [opinion] in the 审核意见 dialog. */
    private fun ProductPreviewActivity.decide(button: Int, opinion: String) {
        click(button)
        // The button tap is expected to open a new dialog, so the latest dialog is the 审核意见 one
        // for this decision.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        dialog.findViewById<EditText>(R.id.content_et).setText(opinion)
        dialog.findViewById<View>(R.id.save_tv).performClick()
    }

    @Test
    fun agreeingPassesTheProductAndEmptiesTheList() {
        val owner = Backend.approvedEnterprise()
        val reviewer = Backend.approvedArtist()
        val product = Backend.submitProduct(owner, "紫陶壶", reviewer)
        Backend.signIn(reviewer)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val preview = openPending(main)
        assertEquals("产品审核", preview.findViewById<TextView>(R.id.title_text).text.toString())
        preview.decide(R.id.audit_pass_tv, "工艺精湛")
        waitFor("the decision") { ShadowToast.getTextOfLatestToast() == "审核成功" }
        // After a pass the pass button is hidden, so the same product cannot be decided again from
        // this screen.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.audit_pass_tv).visibility)
        waitFor("the reloaded list") { main.rows().childCount == 0 }
        assertEquals(product, ownProducts(owner, "1").getJSONObject(0).getString("productId"))
    }

    @Test
    fun refusingNeedsAnOpinionRefusesTheProductAndShowsItAmongTheHandled() {
        val owner = Backend.approvedEnterprise()
        val reviewer = Backend.approvedArtist()
        val product = Backend.submitProduct(owner, "紫陶壶", reviewer)
        Backend.signIn(reviewer)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val preview = openPending(main)

        // An empty opinion only raises a toast. The second call taps the button again and gives a
        // reason.
        preview.decide(R.id.audit_back_tv, "")
        assertEquals("请输入审核意见", ShadowToast.getTextOfLatestToast())
        preview.decide(R.id.audit_back_tv, "釉面开裂")
        waitFor("the decision") { ShadowToast.getTextOfLatestToast() == "审核成功" }
        val refused = ownProducts(owner, "0").getJSONObject(0)
        assertEquals(product, refused.getString("productId"))
        assertEquals("釉面开裂", refused.getJSONObject("shFlowInfo").getString("shDesc"))

        // the decision reloads the pending list; its answer must not land after the tab's
        waitFor("the reloaded list") { main.rows().childCount == 0 }
        // Switches to the handled tab. Its row label 已退回 shows the refusal as the app lists it.
        main.click(R.id.audited_rb)
        waitFor("the handled product") { main.rows().childCount == 1 && main.rows().rowText(R.id.product_audit_tv) == "已退回" }
        // A handled row opens a dialog instead of the preview screen. The dialog shows who refused
        // and the stored reason.
        main.rows().getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("您拒绝了该产品通过审核", dialog.findViewById<TextView>(R.id.audit_title_tv).text.toString())
        assertEquals("釉面开裂", dialog.findViewById<TextView>(R.id.audit_reason_tv).text.toString())
    }
}
