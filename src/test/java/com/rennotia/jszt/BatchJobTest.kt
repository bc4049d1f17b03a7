/*
 * Covers editing a batch in the batch manager. A product with one batch is inserted straight on
 * the backend, the screen lists that batch, and the row's dialog renames it and fills in its
 * records. Record texts longer than 20 characters are refused by a toast before anything is sent.
 * The stored batch is then read back from the backend. Finally the screen is destroyed to check
 * that its class no longer refers to it.
 */
package com.rennotia.jszt

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.rennotia.jszt.activity.product.BatchManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class BatchJobTest {

    @Test
    fun aSubmittedProductsBatchIsRenamedAndItsRecordsWritten() {
        val token = Backend.approvedEnterprise()
        Backend.signIn(token)
        Backend.call("app/product/insertProduct", mapOf("productName" to "紫陶壶", "codeType" to "2",
            "batchesInfo" to mapOf("batchesName" to "春季批", "batchesNum" to "20", "batchesExpectedNum" to "30")), token)
        // The controller is kept so that the screen can be destroyed at the end.
        val screen = Robolectric.buildActivity(BatchManagerActivity::class.java).setup()
        val batches = screen.get()
        waitFor("the batch") { batches.batchList.size == 1 }
        // A reload replaces the list object, so holding this reference lets the wait below detect
        // the reload by identity.
        val shown = batches.batchList
        batches.findViewById<RecyclerView>(R.id.id_recyclerview).row(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        fun field(id: Int) = dialog.findViewById<EditText>(id)
        // The count of 20 and the expected count of 30 come from the inserted batchesInfo. The
        // count field and the code field are disabled in the dialog.
        assertEquals(listOf("20", "30", false, false), listOf(field(R.id.batch_num_tv).text.toString(),
            field(R.id.expected_num_tv).text.toString(), field(R.id.batch_num_tv).isEnabled, field(R.id.batch_code_et).isEnabled))

        field(R.id.batch_name_tv).setText("秋季批")
        // 21 characters is one over the limit of 20, so the submit below is refused.
        field(R.id.material_records_et).setText("土".repeat(21))
        dialog.findViewById<android.view.View>(R.id.submit_tv).performClick()
        assertEquals("原料记录在20个字内", ShadowToast.getTextOfLatestToast())
        field(R.id.material_records_et).setText("建水五色土")
        field(R.id.execution_record_et).setText("烧".repeat(21))
        dialog.findViewById<android.view.View>(R.id.submit_tv).performClick()
        assertEquals("执行记录在20个字内", ShadowToast.getTextOfLatestToast())
        field(R.id.execution_record_et).setText("柴窑烧制")
        dialog.findViewById<android.view.View>(R.id.submit_tv).performClick()

        waitFor("the list to reload") { batches.batchList !== shown }
        assertEquals("秋季批", batches.batchList[0].batchesName)
        val stored = Backend.call("app/product/getBatchePage", mapOf("pageNum" to "1"), token)
            .getJSONObject("data").getJSONArray("list").getJSONObject(0)
        // batchesNum is still 20 because its field could not be edited.
        assertEquals(listOf("秋季批", "建水五色土", "柴窑烧制", "20"),
            listOf("batchesName", "materialRecord", "executionRecord", "batchesNum").map { stored.getString(it) })
        // a closed screen is not kept alive by its class
        screen.destroy()
        assertNull(BatchManagerActivity.instance)
    }
}
