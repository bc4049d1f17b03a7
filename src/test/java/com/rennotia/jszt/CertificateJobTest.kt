package com.rennotia.jszt

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.rennotia.jszt.activity.personCenter.CertificateManagerActivity
import com.rennotia.jszt.activity.personCenter.InspReportAddActivity
import com.rennotia.jszt.activity.personCenter.InspectionReportActivity
import com.rennotia.jszt.activity.personCenter.PatentCertAddActivity
import com.rennotia.jszt.activity.personCenter.PatentCertificateActivity
import com.rennotia.jszt.activity.product.InspectionSelectActivity
import com.rennotia.jszt.activity.product.PatentSelectActivity
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.model.PatentInfo
import notL.widgets.library.swiperecyclerview.SwipeRecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class CertificateJobTest {

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * This image list is attached to every report and certificate that is seeded straight on the
     * backend.
     */
    private val images = listOf(mapOf("imgUrl" to "https://storage.example/seed/certificate.png"))

    /** The caller's reports ([path] getCheckoutPage) or certificates (getPatentPage of [type]) on the stand-in. */
    private fun stored(token: String, path: String, type: Int? = null): JSONArray =
        Backend.call("app/$path", mapOf("pageNum" to "1", "type" to type), token).getJSONObject("data").getJSONArray("list")

    /**
     * Reports carry checkoutName and certificates do not, so fastjson's getString returns null for
     * them and the elvis falls back to patentName. This lets one helper name both kinds of list.
     */
    private fun names(list: JSONArray) = list.map { (it as JSONObject).getString("checkoutName") ?: it.getString("patentName") }

    /** Taps the add tile of an image grid. */
    private fun Activity.tapAdd(id: Int) {
        val grid = findViewById<RecyclerView>(id)
        // The add tile is the grid's last item. Tapping its fiv view starts the picker.
        grid.row(grid.adapter!!.itemCount - 1).click(R.id.fiv)
    }

    /** A product of [token] using the given reports or certificates, submitted on the stand-in. */
    private fun productUsing(token: String, vararg uses: Pair<String, String>) =
        Backend.call("app/product/insertProduct", mapOf("productName" to "紫陶壶", "codeType" to "2") + uses, token)

    @Test
    fun inspectionReportIsAddedEditedAndDeletedUnlessUsed() {
        val token = Backend.approvedEnterprise()
        Backend.signIn(token)
        // The product created on the next line references this report, so the screen must refuse
        // to delete it.
        val used = Backend.call("app/checkout/insertCheckout", mapOf("checkoutName" to "已用报告", "imgList" to images), token).getString("data")
        productUsing(token, "checkoutId" to used)
        val centre = Robolectric.buildActivity(CertificateManagerActivity::class.java).setup().get()
        centre.click(R.id.inspection_ll)
        val reports = Robolectric.buildActivity(InspectionReportActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        waitFor("the reports") { reports.inspectionList.size == 1 }

        reports.click(R.id.submit_action)
        val add = Robolectric.buildActivity(InspReportAddActivity::class.java, shadowOf(reports).nextStartedActivity).setup().get()
        // The checks run in order: an empty name first, then a missing image, then a non-jpeg/png
        // file.
        add.click(R.id.submit_tv)
        assertEquals("检验报告名称不能为空", toast())
        add.findViewById<EditText>(R.id.inspection_name_ct).setText("釉料检验")
        add.click(R.id.submit_tv)
        assertEquals("检验报告图片不能为空", toast())
        add.pick(pictureFile("glaze.gif"), "image/gif") { add.tapAdd(R.id.inspection_recycler) }
        assertEquals("请上传jpeg或者png图片", toast())
        val image = pictureFile("glaze.jpg")
        add.pick(image, "image/jpeg") { add.tapAdd(R.id.inspection_recycler) }
        // Submitting before the upload's toast would hit the missing-image check again.
        waitFor("the upload") { toast() == "上传成功" }
        add.click(R.id.submit_tv)
        waitFor("the list to reload") { reports.inspectionList.size == 2 }
        // A successful submit closes the add screen and makes the reports screen reload. The list
        // grows from 1 to 2.
        assertTrue(add.isFinishing)
        val saved = stored(token, "checkout/getCheckoutPage").getJSONObject(0)
        assertEquals("釉料检验", saved.getString("checkoutName"))
        // The stored image URL must serve exactly the bytes that were picked.
        assertArrayEquals(image.readBytes(), Backend.fetch(saved.getJSONArray("imgList").getJSONObject(0).getString("imgUrl")))

        val list = reports.findViewById<SwipeRecyclerView>(R.id.id_recyclerview)
        // Row 0 is the newest report, the one just added, as the backend's first entry above also
        // shows.
        list.row(0).click(R.id.insp_edit_iv)
        val edit = Robolectric.buildActivity(InspReportAddActivity::class.java, shadowOf(reports).nextStartedActivity).setup().get()
        assertEquals("编辑检验报告", edit.findViewById<TextView>(R.id.insp_title_tv).text.toString())
        edit.findViewById<EditText>(R.id.inspection_name_ct).setText("釉料复检")
        // the edit renames the list's own report at once: wait for the reloaded list, whose rows the delete takes
        val shown = reports.inspectionList
        edit.click(R.id.submit_tv)
        waitFor("the edited report") { reports.inspectionList !== shown && reports.inspectionList[0].checkoutName == "釉料复检" }

        // With the newest report first, row 1 is the seeded report that is in use. Its delete is
        // refused with a message dialog.
        list.menu(1, "删除")
        assertEquals("该检验报告已被其他产品使用,不能删除。", dialogMessage())
        list.menu(0, "删除")
        assertEquals("您确定要删除吗？", dialogMessage())
        confirmDialog()
        waitFor("the delete") { reports.inspectionList.size == 1 }
        // With no type given, fastjson leaves the null value out of the request body by default,
        // so the page is not filtered.
        assertEquals(listOf("已用报告"), names(stored(token, "checkout/getCheckoutPage")))
    }

    @Test
    fun copyrightsAndPatentsAreKeptApartAndAUsedOneStays() {
        val token = Backend.approvedEnterprise()
        Backend.signIn(token)
        val patent = Backend.call("app/patent/insertPatent", mapOf("patentName" to "已用专利", "type" to 1, "imgList" to images), token).getString("data")
        productUsing(token, "patentId" to patent)
        val centre = Robolectric.buildActivity(CertificateManagerActivity::class.java).setup().get()
        centre.click(R.id.copyright_ll)
        val copyrights = Robolectric.buildActivity(PatentCertificateActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        waitFor("the empty list") { copyrights.findViewById<View>(R.id.id_empty_layout).visibility == View.VISIBLE }

        copyrights.click(R.id.submit_action)
        val add = Robolectric.buildActivity(PatentCertAddActivity::class.java, shadowOf(copyrights).nextStartedActivity).setup().get()
        assertEquals("新增著作权证书", add.findViewById<TextView>(R.id.insp_title_tv).text.toString())
        add.findViewById<EditText>(R.id.name_ct).setText("紫陶壶造型")
        add.click(R.id.submit_tv)
        // The name is set, so the missing image is what fails here.
        assertEquals("证书图片不能为空", toast())
        add.pick(pictureFile("shape.png"), "image/png") { add.tapAdd(R.id.id_recycler) }
        waitFor("the upload") { toast() == "上传成功" }
        add.click(R.id.submit_tv)
        waitFor("the list to reload") { copyrights.patentList.size == 1 }
        assertEquals(listOf("紫陶壶造型"), names(stored(token, "patent/getPatentPage", 2)))
        assertEquals(listOf("已用专利"), names(stored(token, "patent/getPatentPage", 1)))
        copyrights.findViewById<SwipeRecyclerView>(R.id.id_recyclerview).menu(0, "删除")
        confirmDialog()
        waitFor("the delete") { copyrights.patentList.isEmpty() }
        assertEquals(View.VISIBLE, copyrights.findViewById<View>(R.id.id_empty_layout).visibility)
        assertEquals(0, stored(token, "patent/getPatentPage", 2).size)

        centre.click(R.id.patent_ll)
        // The same screen class serves patents. This time it lists the single type-1 entry.
        val patents = Robolectric.buildActivity(PatentCertificateActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        waitFor("the patents") { patents.patentList.size == 1 }
        patents.findViewById<SwipeRecyclerView>(R.id.id_recyclerview).menu(0, "删除")
        // The entry is referenced by a product, so the delete ends in a refusal message, which is
        // then dismissed.
        assertEquals("该证书已被其他产品使用,不能删除。", dialogMessage())
        confirmDialog()
    }

    @Test
    fun selectScreensReturnTheCheckedOne() {
        val token = Backend.approvedEnterprise()
        Backend.signIn(token)
        val report = Backend.call("app/checkout/insertCheckout", mapOf("checkoutName" to "釉料检验", "imgList" to images), token).getString("data")
        val patent = Backend.call("app/patent/insertPatent", mapOf("patentName" to "壶型专利", "type" to 1, "imgList" to images), token).getString("data")

        val reports = Robolectric.buildActivity(InspectionSelectActivity::class.java).setup().get()
        val reportRows = reports.findViewById<RecyclerView>(R.id.id_recyclerview)
        waitFor("the reports") { reportRows.adapter?.itemCount == 1 }
        // Tapping edit_ll checks the row. The submit returns that row as a serializable extra in
        // the result intent.
        reportRows.row(0).click(R.id.edit_ll)
        reports.click(R.id.submit_action)
        assertEquals(report, (shadowOf(reports).resultIntent.getSerializableExtra("inspection") as InspectionInfo).id)

        // The type extra of 1 makes the select screen list patents.
        val patents = Robolectric.buildActivity(PatentSelectActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        waitFor("the patents") { patents.patentInfos.size == 1 }
        patents.findViewById<RecyclerView>(R.id.id_recyclerview).row(0).click(R.id.edit_ll)
        patents.click(R.id.submit_action)
        assertEquals(patent, (shadowOf(patents).resultIntent.getSerializableExtra("patent") as PatentInfo).id)
    }
}
