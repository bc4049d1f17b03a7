/*
 * Checks ProductTemplateActivity. Its submit button starts a blank add form, and a template row
 * starts the form in prodTemp mode with the template's id. A new template saved from that form
 * must show up in the still-open list ahead of the old one. Staging the template-filled form must
 * then produce an ordinary draft.
 */
package com.rennotia.jszt

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.rennotia.jszt.activity.product.ProductAddActivity
import com.rennotia.jszt.activity.product.ProductTemplateActivity
import com.rennotia.jszt.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(JobRunner::class)
class ProductTemplateJobTest {

    private fun ProductTemplateActivity.names() = listRows().map { it.findViewById<TextView>(R.id.product_name_tv).text.toString() }

    @Test
    fun aTemplateStartsANewProductAndNewTemplatesAreListed() {
        val token = Backend.approvedEnterprise()
        val template = Backend.call("jszt/product/insertProductTemp",
            mapOf("templateName" to "壶模板", "productName" to "模板壶", "productIntro" to "模板简介", "productSizeA" to "10", "productSizeD" to "6"), token)
            .getString("data")
        Backend.signIn(token)
        val list = Robolectric.buildActivity(ProductTemplateActivity::class.java).setup().get()
        list.click(R.id.submit_action)
        val blank = shadowOf(list).nextStartedActivity
        assertEquals(ProductAddActivity::class.java.name, blank.component?.className)
        // A blank form is started with no extras at all, not even an empty bundle.
        assertNull(blank.extras)

        list.tapRow("壶模板")
        val fromTemplate = shadowOf(list).nextStartedActivity
        assertEquals(template, fromTemplate.getStringExtra("productId"))
        assertEquals("prodTemp", fromTemplate.getStringExtra("actionType"))
        val add = Robolectric.buildActivity(ProductAddActivity::class.java, fromTemplate).setup().get()
        waitFor("the template's fields") { add.findViewById<CustomEditText>(R.id.product_name_et).edittext == "模板壶" }
        // The template's productSizeA and productSizeD appear in size_r and size_br.
        assertEquals(listOf("模板简介", "10", "6"), listOf(R.id.product_introduction_et, R.id.size_r, R.id.size_br).map { add.findViewById<EditText>(it).text.toString() })

        // Saving as a template asks for a name in a dialog, and its save_tv sends it.
        add.click(R.id.product_template_tv)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.content_et).setText("杯模板")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_tv).performClick()
        // The list reloads without being touched and shows the newer template first.
        waitFor("the new template in the list") { list.names() == listOf("杯模板", "壶模板") }

        add.click(R.id.product_stage_tv)
        waitFor("the form to close") { add.isFinishing }
        val drafts = Backend.call("review/sh/getSqPage", mapOf("pageNum" to "1", "searchSqStatus" to "3"), token).getJSONObject("data").getJSONArray("list")
        // The staged draft keeps the template's product name, not the template's name.
        assertEquals("模板壶", drafts.getJSONObject(0).getString("productName"))
    }
}
