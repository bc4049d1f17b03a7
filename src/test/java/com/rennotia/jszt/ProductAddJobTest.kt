/*
 * Drives the product add form end to end under Robolectric against a backend seeded through
 * Backend.call. Each test makes an approved enterprise, and sometimes an artist, seeds records
 * with that token, signs in, builds ProductAddActivity and acts on its views. Sub-screens are
 * reached through choose, which gets a row's vc_btn_click button, the screen class expected to
 * open and the actions to run there. Values are then read back from the form's rows. The tests
 * also check the server through getSqPage and getProductInfo, expecting staged drafts under
 * searchSqStatus "3" and submitted products under "2".
 */
package com.rennotia.jszt

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennotia.jszt.activity.personCenter.EnterpriseSelectActivity
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.activity.product.InspectionSelectActivity
import com.rennotia.jszt.activity.product.LocalResourcesActivity
import com.rennotia.jszt.activity.product.PatentSelectActivity
import com.rennotia.jszt.activity.product.ProcessAddActivity
import com.rennotia.jszt.activity.product.ProcessManagerActivity
import com.rennotia.jszt.activity.product.ProductAddActivity
import com.rennotia.jszt.activity.product.ProductPreviewActivity
import com.rennotia.jszt.activity.product.ProductRelationActivity
import com.rennotia.jszt.activity.product.ProductSelectIntroduActivity
import com.rennotia.jszt.activity.product.ProductStageActivity
import com.rennotia.jszt.activity.product.ProductTraceCodeActivity
import com.rennotia.jszt.activity.product.TraceCodeSelectActivity
import com.rennotia.jszt.widget.CustomEditText
import com.contrarywind.view.WheelView
import notL.widgets.library.tagview.TagView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(JobRunner::class)
class ProductAddJobTest {

    /**
     * Writes into the CustomEditText's inner cuseditEdit rather than the wrapper. The draft test
     * stages once before calling this so that it hits the empty-name toast.
     */
    private fun ProductAddActivity.name(text: String) =
        findViewById<CustomEditText>(R.id.product_name_et).cuseditEdit.setText(text)

    /**
     * Compares only the latest toast, so a matching toast that a later one has replaced no longer
     * satisfies the wait.
     */
    private fun toast(text: String) = waitFor("the toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /** Waits for a trace-code list to check the default size (a later reply would undo a tap made before it). */
    private fun Activity.defaultSize() =
        waitFor("the default size") { listRows().any { it.findViewById<RadioButton>(R.id.radio_btn).isChecked } }

    /**
     * Short form for rows that share the selection layout. It finds the vc_btn_click button inside
     * the row with id row and passes it, with the same screen class and actions, to the
     * three-argument choose.
     */
    private fun <T : Activity> ProductAddActivity.choose(row: Int, screen: Class<T>, choose: T.() -> Unit) =
        choose(findViewById<View>(row).findViewById(R.id.vc_btn_click), screen, choose)

    /**
     * Reads the text a selection row displays after a sub-screen returns, which the first test
     * compares in row order.
     */
    private fun ProductAddActivity.shown(row: Int) = findViewById<CustomEditText>(row).skipText

    /** A process template of the user of [token] whose steps are complete, as ProcessAddActivity checks them. */
    private fun process(token: String, author: String): Map<String, Any> {
        // The artist's profile supplies relatedArtist, the id each step uses for its author, and
        // userName for the author's display name.
        val artist = Backend.call("auth/user/getUserInfo", token = author).getJSONObject("data")
        // Every step gets a name, a description that starts with 手工, an image url and an author of
        // type "0".
        val step = { name: String -> mapOf("flowName" to name, "flowDesc" to "手工$name", "flowImg" to mapOf("imgUrl" to "https://storage.example/$name.png"),
            "authorList" to mapOf("id" to artist.getString("relatedArtist"), "type" to "0", "name" to artist.getString("userName"))) }
        // The three steps are sent in this order under the name 我的工艺, which the tests later look
        // for on screen and in saved drafts.
        val body = mapOf("processName" to "我的工艺", "flowList" to listOf(step("练泥"), step("拉坯"), step("烧制")))
        // Adds the id returned by insertProcess to the request body, so a caller can embed the
        // whole map as a product's processInfo.
        return body + ("id" to Backend.call("jszt/process/insertProcess", body, token).getJSONObject("data").getString("id"))
    }

    /**
     * Fills every selection row of a new product through its own sub-screen, checks what the form
     * shows, then stages the product and reads the draft back from the server.
     */
    @Test
    fun subScreensFillTheForm() {
        val token = Backend.approvedEnterprise(name = "宁记陶坊")
        val artist = Backend.approvedArtist(name = "王匠人")
        val image = listOf(mapOf("imgUrl" to "https://storage.example/r.png"))
        // Seeds the records the sub-screens will list under the enterprise: an inspection report
        // and a patent sharing one image, plus the 我的工艺 process whose steps name 王匠人.
        Backend.call("jszt/checkout/insertCheckout", mapOf("checkoutName" to "质检报告", "imgList" to image), token)
        Backend.call("jszt/patent/insertPatent", mapOf("patentName" to "外观专利", "type" to "1", "imgList" to image), token)
        process(token, artist)
        Backend.signIn(token)
        val add = Robolectric.buildActivity(ProductAddActivity::class.java).setup().get()
        add.name("石瓢壶")

        // The artist is chosen by tapping the row's id_check_lv check view, and the name then
        // appears as the only tag in artist_tag_view.
        add.choose(R.id.product_relation_et, ProductRelationActivity::class.java) { tapRow("王匠人", R.id.id_check_lv); click(R.id.submit_action) }
        add.choose(R.id.product_trace_auth, LocalResourcesActivity::class.java) { tapRow("企业"); click(R.id.submit_action) }
        add.choose(R.id.product_material_ct, LocalResourcesActivity::class.java) {
            findViewById<EditText>(R.id.content_et).setText("紫泥"); click(R.id.submit_action) }
        // The enterprise screen confirms with right_rl, not submit_action.
        add.choose(R.id.product_enterprise_et, EnterpriseSelectActivity::class.java) { tapRow("宁记陶坊"); click(R.id.right_rl) }
        add.choose(R.id.product_introduction_ct, ProductSelectIntroduActivity::class.java) {
            // The first level arrives first; its reply selects the first template, which a later reply would overwrite.
            waitFor("the template levels") { findViewById<WheelView>(R.id.product_category_rv1).adapter.itemsCount > 1 }
            findViewById<EditText>(R.id.common_search_et).setText("石瓢")
            click(R.id.right_search_rl)
            // Search results appear in a popup window, not in the screen's list, so the row is
            // tapped inside the application's latest popup content once that popup is showing.
            val app = shadowOf(RuntimeEnvironment.getApplication())
            waitFor("the matching templates") { app.latestPopupWindow?.isShowing == true }
            app.latestPopupWindow.contentView.tapRow("石瓢壶")
            click(R.id.submit_action)
        }
        add.choose(R.id.product_technique_ct, ProcessManagerActivity::class.java) {
            tapRow("我的工艺")
            // The manager screen starts ProcessAddActivity for a result. The test builds that
            // activity from the recorded intent instead of letting it launch.
            val request = shadowOf(this).nextStartedActivityForResult.intent
            val flow = Robolectric.buildActivity(ProcessAddActivity::class.java, request).setup().get()
            // again while DoubleClickUtil drops a tap that follows the row's within its interval
            waitFor("the process to be used") { flow.click(R.id.submit_action).isFinishing }
            // Hands the process screen's result code and intent back to the manager screen by
            // hand, which lets the manager return 我的工艺 to the form.
            shadowOf(this).receiveResult(request, shadowOf(flow).resultCode, shadowOf(flow).resultIntent)
        }
        // Inspection and patent rows are selected by tapping their edit_ll child, then confirmed
        // with submit_action.
        add.choose(R.id.product_inspection_ct, InspectionSelectActivity::class.java) { tapRow("质检报告", R.id.edit_ll); click(R.id.submit_action) }
        add.choose(R.id.patent_ct, PatentSelectActivity::class.java) { tapRow("外观专利", R.id.edit_ll); click(R.id.submit_action) }
        // Confirms the trace-code screen's preselected default, which the form then shows as
        // 2cm×2cm.
        add.choose(R.id.trace_code_ct, TraceCodeSelectActivity::class.java) { defaultSize(); click(R.id.submit_action) }
        assertEquals(listOf("王匠人"), add.findViewById<TagView>(R.id.artist_tag_view).tagList)
        // The introduction comes from the 石瓢壶 template picked after the search.
        assertEquals("石瓢壶壶身呈梯形，出水流畅，稳重大方。", add.findViewById<EditText>(R.id.product_introduction_et).text.toString())
        assertEquals(listOf("企业", "紫泥", "宁记陶坊", "我的工艺", "质检报告", "外观专利", "2cm×2cm"),
            listOf(R.id.product_trace_auth, R.id.product_material_ct, R.id.product_enterprise_et, R.id.product_technique_ct,
                R.id.product_inspection_ct, R.id.patent_ct, R.id.trace_code_ct).map { add.shown(it) })

        // Staging closes the form only after the save; the draft should then head the status-"3"
        // page.
        add.click(R.id.product_stage_tv)
        waitFor("the form to close") { add.isFinishing }
        // Takes the first row of the drafts page as the product just staged, then loads its full
        // record to compare name, first author, process, inspection and patent.
        val id = Backend.call("review/sh/getSqPage", mapOf("pageNum" to "1", "searchSqStatus" to "3"), token)
            .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id")
        val draft = Backend.call("jszt/product/getProductInfo", mapOf("id" to id), token).getJSONObject("data")
        assertEquals(listOf("石瓢壶", "王匠人", "我的工艺", "质检报告", "外观专利"), listOf(draft.getString("productName"),
            draft.getJSONArray("authorList").getJSONObject(0).getString("name"), draft.getJSONObject("processInfo").getString("processName"),
            draft.getJSONObject("checkoutInfo").getString("checkoutName"), draft.getJSONObject("patentInfo").getString("patentName")))
    }

    /**
     * Opens an existing draft, submits it, confirms the preview and picks a trace code. It then
     * expects the product in review with codeType "3".
     */
    @Test
    fun submitGoesThroughPreviewAndTraceCodeToReview() {
        val token = Backend.approvedEnterprise()
        val artist = Backend.approvedArtist()
        val author = Backend.call("auth/user/getUserInfo", token = artist).getJSONObject("data")
        val images = listOf(mapOf("imgUrl" to "https://storage.example/a.png"), mapOf("imgUrl" to "https://storage.example/b.png"))
        // insertProductNoAudit returns the new product's id directly in data. The draft is given
        // tags, size, process, images and an author, all filled before submit.
        val draft = Backend.call("jszt/product/insertProductNoAudit", mapOf("productName" to "提交壶", "productTag" to "#吉祥如意",
            "productIntro" to "简介", "productSize" to "高度约8厘米", "productProcess" to "阴刻阳填", "processInfo" to process(token, artist),
            "imgList" to images, "imgDetailList" to images, "authorList" to listOf(mapOf("id" to author.getString("relatedArtist"), "type" to "0"))), token)
            .getString("data")
        Backend.signIn(token)
        // The productId extra makes the form load that draft, and the wait keeps submit from
        // running before the name has arrived.
        val add = Robolectric.buildActivity(ProductAddActivity::class.java, Intent().putExtra("productId", draft)).setup().get()
        waitFor("the draft") { add.findViewById<CustomEditText>(R.id.product_name_et).edittext == "提交壶" }
        add.click(R.id.submit_action)

        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so the first non-null
        // one is kept in next for the checks below.
        waitFor("the preview") { next = app.nextStartedActivity; next != null }
        assertEquals(ProductPreviewActivity::class.java.name, next!!.component?.className)
        assertEquals("newProduct", next!!.getStringExtra("channel"))
        // Preview's submit opens a dialog. Its submit_tv confirms and starts the trace-code
        // screen, which is read straight away.
        val preview = Robolectric.buildActivity(ProductPreviewActivity::class.java, next).setup().get().click(R.id.submit_action)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit_tv).performClick()
        next = app.nextStartedActivity
        assertEquals(ProductTraceCodeActivity::class.java.name, next!!.component?.className)
        val code = Robolectric.buildActivity(ProductTraceCodeActivity::class.java, next).setup().get()
        code.defaultSize()
        // Picks the large code once the default is in place; the server must then store codeType
        // "3".
        code.tapRow("大号溯源码", R.id.id_check_lv)
        code.click(R.id.submit_action)
        // Success shows as the submit button's text becoming 继续新增产品. By then both the form and the
        // preview must be finishing.
        waitFor("the success") { code.findViewById<TextView>(R.id.submit_action).text.toString() == "继续新增产品" }
        assertEquals(true, add.isFinishing && preview.isFinishing)
        assertEquals("产品已提交审核", dialogMessage())

        val product = Backend.call("jszt/product/getProductInfo", mapOf("id" to draft), token).getJSONObject("data")
        assertEquals("3", product.getString("codeType"))
        // The submitted id must be the first row of the status-"2" page.
        val inReview = Backend.call("review/sh/getSqPage", mapOf("pageNum" to "1", "searchSqStatus" to "2"), token).getJSONObject("data").getJSONArray("list")
        assertEquals(draft, inReview.getJSONObject(0).getString("id"))
    }

    /**
     * Picks a local picture for the first slot of the image grid and expects the uploaded copy's
     * url to serve the same content.
     */
    @Test
    fun aPictureGoesThroughTheS3Upload() {
        Backend.signIn(Backend.approvedEnterprise())
        val add = Robolectric.buildActivity(ProductAddActivity::class.java).setup().get()
        val file = pictureFile("product.jpg")
        // The click on the first grid row's fiv view runs inside pick, which supplies file with
        // the jpeg type.
        add.pick(file, "image/jpeg") { add.listRows(R.id.id_product_img_recyclerView)[0].findViewById<View>(R.id.fiv).performClick() }
        toast("上传成功")
        val url = (add.findViewById<RecyclerView>(R.id.id_product_img_recyclerView).adapter as GridImageAdapter).list.single().path
        // The adapter holds exactly one item, and its path is fetched as a url and compared as
        // text with the local file.
        assertEquals(file.readText(), URL(url).readText())
    }

    /**
     * Covers the empty-name check, the keep-data dialog on back, staging a named draft, the stage
     * list reloading on its own, and instance being cleared on destroy.
     */
    @Test
    fun aDraftIsSavedAndTheDraftListReloads() {
        val token = Backend.approvedEnterprise()
        Backend.signIn(token)
        // The stage screen is built before the form and kept as a controller, so it can show the
        // reload and then be destroyed.
        val stageScreen = Robolectric.buildActivity(ProductStageActivity::class.java).setup()
        val stage = stageScreen.get()
        val add = Robolectric.buildActivity(ProductAddActivity::class.java).setup().get()
        add.click(R.id.product_stage_tv)
        toast("产品名称不能为空")

        add.name("紫陶壶")
        // back on a named new product asks whether to keep it, and the form waits for the answer
        add.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        add.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Back leaves the form open. The test dismisses the dialog without answering and stages
        // through the button instead.
        assertEquals(false, add.isFinishing)
        assertEquals("是否需要暂存当前数据,保存成功之后可以在产品待提交编辑查看", dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
        add.click(R.id.product_stage_tv)
        waitFor("the form to close") { add.isFinishing }
        val drafts = Backend.call("review/sh/getSqPage", mapOf("pageNum" to "1", "searchSqStatus" to "3"), token).getJSONObject("data").getJSONArray("list")
        assertEquals("紫陶壶", drafts.getJSONObject(0).getString("productName"))
        // Only the staged draft may be listed, and the test never refreshes the stage screen
        // itself.
        waitFor("the draft list to reload") { stage.listRows().map { it.findViewById<TextView>(R.id.product_name_tv).text.toString() } == listOf("紫陶壶") }
        // a closed screen is not kept alive by its class
        stageScreen.destroy()
        assertNull(ProductStageActivity.instance)
    }
}
