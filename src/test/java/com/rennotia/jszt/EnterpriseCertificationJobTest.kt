/*
 * Walks a new user through the enterprise certification form. The classification labels load
 * first. The licence, logo and ID-card images go through their uploads, the text rows and picker
 * rows are filled in, and the submission marks the user as under review. The stored record is
 * checked field by field and an operator approval is applied. The approved record is then shown
 * read-only, switched to edit in a new screen and resubmitted after a confirmation. Two shorter
 * tests show that a closed form keeps its text and uploaded video for the next visit, and that the
 * date rows refuse dates out of order.
 */
package com.rennotia.jszt

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.personCenter.EnterpriseCertificationActivity
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.fragment.EnterpriseCenterFragment
import com.rennotia.jszt.util.MKUtil
import com.rennotia.jszt.widget.CustomEditText
import notL.widgets.library.datepickview.view.WheelView
import notL.widgets.library.tagview.LabelsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class EnterpriseCertificationJobTest {

    @Test
    fun certificationGoesThroughUploadsAndReviewAndTheApprovedRecordIsEditedAgain() {
        val phone = Backend.newPhone()
        Backend.signIn(Backend.register(phone))
        val form = Robolectric.buildActivity(EnterpriseCertificationActivity::class.java).setup().get()
        val labels = form.findViewById<LabelsView>(R.id.id_tag_view)
        // The labels come from a dictionary loaded after start, and the selection near the end
        // needs them.
        waitFor("the classification dictionary") { labels.childCount > 0 }

        form.pick(pictureFile("licence.jpg"), "image/jpeg") { form.tapAdd(R.id.license_recyclerView) }
        // The licence grid gains its entry only after the upload and the OCR step have finished.
        waitFor("the licence through OCR") { form.gridSize(R.id.license_recyclerView) == 1 }
        val logo = pictureFile("logo.png")
        form.pick(logo, "image/png") { form.tapAdd(R.id.avatar_recyclerView) }
        waitFor("the logo upload") { form.gridSize(R.id.avatar_recyclerView) == 1 }
        for ((card, del) in listOf(R.id.card_front_iv to R.id.card_front_ll, R.id.card_back_iv to R.id.card_back_ll,
                R.id.card_handheld_iv to R.id.card_handheld_ll)) {
            // The resource id in the file name makes the three card pictures distinct files.
            form.pick(pictureFile("card$card.jpg"), "image/jpeg") { form.click(card) }
            // Each card's delete control appears only once that card's upload has finished.
            waitFor("the ID card upload") { form.findViewById<View>(del).visibility == View.VISIBLE }
        }

        form.type(R.id.enterprise_name_ct, "建水紫陶厂")
        form.type(R.id.credit_code_ct, "91532524MA6K2X0Y1Q")
        form.type(R.id.legal_person_ct, "张三")
        form.type(R.id.registered_capital_ct, "100")
        form.type(R.id.enterprise_contact_ct, "李四")
        form.type(R.id.enterprise_contact_phone_ct, "13912345678")
        form.findViewById<EditText>(R.id.enterprise_introduction).setText("百年紫陶工坊")
        form.tapRow(R.id.establishing_time_ct).findViewById<View>(R.id.tv_finish).performClick()
        form.tapRow(R.id.business_start_time_ct).findViewById<View>(R.id.tv_finish).performClick()
        // The indefinite-period choice shows 长期, and the backend stores it as 2099-12-31, as
        // checked below.
        form.tapRow(R.id.business_end_time_ct).findViewById<View>(R.id.indefinite_period).performClick()
        assertEquals("长期", form.findViewById<CustomEditText>(R.id.business_end_time_ct).skipText)
        // Confirming the address picker without scrolling keeps its default region, which is
        // asserted next.
        form.tapRow(R.id.registered_addr_ct).window!!.decorView.tapText("确定")
        assertEquals("云南省红河哈尼族彝族自治州建水县", form.findViewById<CustomEditText>(R.id.registered_addr_ct).skipText)
        form.findViewById<EditText>(R.id.registered_detailaddr_ct).setText("临安镇1号")
        // The first label is chosen. Its text must come back as the stored
        // enterpriseClassification.
        labels.getChildAt(0).performClick()

        form.click(R.id.submit_action)
        // The submission refreshes the stored user. An shStatus of "1" marks a record that was
        // submitted and is awaiting review.
        waitFor("the user refreshed after the submission") { BaseUserData.user.shStatus == "1" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // For this user the main screen puts the enterprise centre fragment in its container.
        assertEquals(EnterpriseCenterFragment::class.java, main.supportFragmentManager.fragments.single { it.id == R.id.id_container }.javaClass)
        assertEquals("", MKUtil.getInstance().getString("enterprise_$phone"))
        val token = BaseUserData.user.token
        val record = Backend.call("auth/enterprise/getEnterpriseInfo", token = token).getJSONObject("data")
        assertEquals("建水紫陶厂", record.getString("enterpriseName"))
        assertEquals("2099-12-31", record.getString("businessEnd"))
        assertEquals((labels.getChildAt(0) as TextView).text, record.getString("enterpriseClassification"))
        // The three ID-card pictures are stored under legalRepresentativeImg and the licence under
        // bussinessImg.
        assertEquals(3, record.getJSONArray("legalRepresentativeImg").size)
        assertEquals(1, record.getJSONArray("bussinessImg").size)
        val logoUrl = record.getJSONArray("avatarImg").getJSONObject(0).getString("imgUrl")
        assertTrue(logo.readBytes().contentEquals(Backend.fetch(logoUrl)))

        // After the approval the user has userType "1" and shStatus "2", which is approved.
        Backend.operator("approve", "phone" to phone)
        val user = Backend.call("auth/user/getUserInfo", token = token).getJSONObject("data")
        assertEquals("1" to "2", user.getString("userType") to user.getString("shStatus"))

        val shown = Robolectric.buildActivity(EnterpriseCertificationActivity::class.java).setup().get()
        // An approved record opens read-only, with its submit button labelled 编辑.
        waitFor("the record, read-only") { shown.findViewById<TextView>(R.id.submit_action).text == "编辑" }
        shown.click(R.id.submit_action)
        val again = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("", again.getStringExtra("mask"))
        // The edit tap starts a new form screen, and that screen is built from the started intent.
        val editing = Robolectric.buildActivity(EnterpriseCertificationActivity::class.java, again).setup().get()
        // The editable form must preselect label 0, the label chosen at the first submission.
        waitFor("the record, editable") { editing.findViewById<LabelsView>(R.id.id_tag_view).selectLabels == listOf(0) }
        editing.click(R.id.submit_action)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The resubmission sets the record back to shStatus "1", under review again.
        waitFor("the resubmission") { Backend.call("auth/enterprise/getEnterpriseInfo", token = token).getJSONObject("data").getString("shStatus") == "1" }
    }

    @Test
    fun draftKeepsTheFormAndItsVideoForTheNextVisit() {
        Backend.signIn(Backend.register())
        // The controller is kept so that the test can drive the screen's lifecycle by hand.
        val first = Robolectric.buildActivity(EnterpriseCertificationActivity::class.java).setup()
        first.get().type(R.id.enterprise_name_ct, "建水紫陶厂")
        first.get().pick(pictureFile("intro.mp4"), "video/mp4") { first.get().tapAdd(R.id.video_recyclerView) }
        waitFor("the video upload") { first.get().gridSize(R.id.video_recyclerView) == 1 }
        // The screen is closed without submitting. The next screen must read the draft back.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(EnterpriseCertificationActivity::class.java).setup().get()
        assertEquals("建水紫陶厂", again.findViewById<CustomEditText>(R.id.enterprise_name_ct).edittext)
        assertEquals(1, again.gridSize(R.id.video_recyclerView))
        // The restored video entry points at the uploaded remote file, not the local pick.
        assertTrue(again.grid(R.id.video_recyclerView).list[0].path.startsWith("https://storage.example/"))
    }

    @Test
    fun datePickerRefusesDatesOutOfOrder() {
        Backend.signIn(Backend.register())
        val form = Robolectric.buildActivity(EnterpriseCertificationActivity::class.java).setup().get()
        // Picking an end date before a start date is refused. The wait ends on that toast instead
        // of on a wheel picker.
        form.tapRow(R.id.business_end_time_ct) { ShadowToast.getTextOfLatestToast() == "请先选择经营开始时间" }
        form.tapRow(R.id.business_start_time_ct).findViewById<View>(R.id.tv_finish).performClick()
        // A start date is refused while no establishment date is set.
        assertEquals("请先选择公司成立时间", ShadowToast.getTextOfLatestToast())
        val picker = form.tapRow(R.id.establishing_time_ct)
        val year = picker.window!!.decorView.descendant(WheelView::class.java)!!
        // Moving the year wheel one step forward gives a future date, so the field below stays
        // empty.
        year.setCurrentItem(year.getCurrentItem() + 1)
        picker.findViewById<View>(R.id.tv_finish).performClick()
        assertEquals("公司成立时间不能大于当前时间", ShadowToast.getTextOfLatestToast())
        assertEquals("", form.findViewById<CustomEditText>(R.id.establishing_time_ct).skipText)
    }

    private fun Activity.type(id: Int, text: String) = findViewById<CustomEditText>(id).setEdittext(text)

    /**
     * The adapter is cast so that its list of picked entries can be read. gridSize counts that
     * list.
     */
    private fun Activity.grid(id: Int) = findViewById<RecyclerView>(id).adapter as GridImageAdapter

    private fun Activity.gridSize(id: Int) = grid(id).list.size

    private fun Activity.tapAdd(id: Int) {
        val rv = findViewById<RecyclerView>(id)
        // The add tile is the last item. Its fiv view starts the picker.
        rv.row(rv.adapter!!.itemCount - 1).click(R.id.fiv)
    }

    /** Taps a picker row (its clicks are guarded against double taps) until [shown], by default until a wheel picker shows. */
    private fun Activity.tapRow(id: Int, shown: () -> Boolean = { ShadowDialog.getLatestDialog()?.isShowing == true &&
            ShadowDialog.getLatestDialog().window!!.decorView.descendant(WheelView::class.java) != null }): android.app.Dialog {
        // The tappable part of each picker row is its vc_btn_click child.
        val row = findViewById<View>(id).findViewById<View>(R.id.vc_btn_click)
        // Each round of the wait taps again, which gets past the double-tap guard once the picker
        // is ready.
        waitFor("a tap on $id") { row.performClick(); shown() }
        // The latest dialog is returned. Under the default condition it is the wheel picker.
        return ShadowDialog.getLatestDialog()
    }
}
