/*
 * Drives ProductTagManagerActivity from the add form's tag row. A process row, history tags, a
 * shape from a TagSelectedFragment sheet and a custom tag typed into a dialog are combined.
 * Afterwards the form's tag view, type, process and introduction fields are checked. A second pass
 * taps one history tag again and expects the form's tags to be replaced by the new selection.
 * Last, the server's tag history must hold the custom tag with tagType "2".
 */
package com.rennotia.jszt

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.rennotia.jszt.activity.product.ProductAddActivity
import com.rennotia.jszt.activity.product.ProductTagManagerActivity
import com.rennotia.jszt.fragment.TagSelectedFragment
import com.rennotia.jszt.widget.CustomEditText
import notL.widgets.library.tagview.TagView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class ProductTagJobTest {

    /**
     * A tag's text sits in a TextView inside a clickable parent, so the click goes to the parent
     * of the first TextView whose text matches.
     */
    private fun Activity.tapTag(tagView: Int, text: String) =
        (findViewById<View>(tagView).descendant(TextView::class.java) { it.text.toString() == text }!!.parent as View).performClick()

    @Test
    fun pickedTagsAreRecordedAndFillTheForm() {
        val token = Backend.approvedEnterprise()
        Backend.signIn(token)
        val add = Robolectric.buildActivity(ProductAddActivity::class.java).setup().get()
        add.choose(add.findViewById<View>(R.id.product_tag_ct).findViewById(R.id.vc_btn_click), ProductTagManagerActivity::class.java) {
            waitFor("the tag history") { findViewById<TagView>(R.id.material_history_tag).tagList.contains("紫陶") }
            click(R.id.submit_action)
            // Submitting before a process row is picked only toasts that exactly one is required.
            assertEquals("工艺标签必须选择1个", ShadowToast.getTextOfLatestToast())
            // The process row's text after the colon later fills the form's process field.
            tapRow("阴刻阳填：刻出纹样后填入异色泥", list = R.id.id_recycler)
            tapTag(R.id.material_history_tag, "紫陶")
            tapTag(R.id.moral_history_tag, "吉祥如意")
            click(R.id.product_type_tv)
            // The sheet is a fragment whose view appears later, so the wait checks for a view
            // before its search field is used.
            waitFor("the shape sheet") { supportFragmentManager.fragments.any { it is TagSelectedFragment && it.view != null } }
            val sheet = supportFragmentManager.fragments.filterIsInstance<TagSelectedFragment>().single().requireView()
            sheet.findViewById<EditText>(R.id.common_search_et).setText("石瓢")
            sheet.tapRow("石瓢壶", list = R.id.id_recycler)
            // custom_submit opens a dialog whose name_tv takes the custom tag 手工, confirmed with
            // submit_tv.
            click(R.id.custom_submit)
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.name_tv).setText("手工")
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit_tv).performClick()
            click(R.id.submit_action)
        }
        assertEquals(listOf("建水", "吉祥如意", "手工"), add.findViewById<TagView>(R.id.product_tagview).tagList)
        // choosing again shows the new choice alone
        add.choose(add.findViewById<View>(R.id.product_tag_ct).findViewById(R.id.vc_btn_click), ProductTagManagerActivity::class.java) {
            waitFor("the tag history") { findViewById<TagView>(R.id.moral_history_tag).tagList.contains("吉祥如意") }
            // Tapping 吉祥如意 again drops it from the selection, so the form ends up with the two
            // other tags.
            tapTag(R.id.moral_history_tag, "吉祥如意")
            click(R.id.submit_action)
        }
        assertEquals(listOf("建水", "手工"), add.findViewById<TagView>(R.id.product_tagview).tagList)
        assertEquals("产品类型:  石瓢壶", add.findViewById<CustomEditText>(R.id.product_type_et).descendant(TextView::class.java) { it.text.startsWith("产品类型") }!!.text.toString())
        assertEquals("刻出纹样后填入异色泥", add.findViewById<EditText>(R.id.product_process_et).text.toString())
        assertEquals("石瓢壶壶身呈梯形，出水流畅，稳重大方。", add.findViewById<EditText>(R.id.product_introduction_et).text.toString())
        val history = Backend.call("jszt/product/getTagList", mapOf("limitNum" to "8"), token).getJSONArray("data")
        // getTagList with limitNum 8 returns maps, and one of them must be 手工 with tagType "2".
        assertEquals(true, history.any { (it as Map<*, *>)["tagName"] == "手工" && it["tagType"] == "2" })
    }
}
