/*
 * Robolectric tests of the practitioner certification form: a first submission, and a resubmission
 * after a rejection. The first test picks images through the form's views and waits for each
 * upload. It deletes one ID card and uploads it again, fills the fields, and submits. It then
 * checks the success dialog, the refreshed user, the stored record and the main screen that
 * follows. The second test seeds a record through Backend, rejects it, checks the reason shown,
 * and submits again.
 */
package com.rennotia.jszt

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.personCenter.ArtistCertificateActivity
import com.rennotia.jszt.activity.personCenter.ArtistCertificateActivityNoIDAuth
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.fragment.PracterCenterFragment
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(JobRunner::class)
class ArtistCertificationJobTest {

    @Test
    fun certificationUploadsSubmitsAndLeadsHome() {
        Backend.signIn(Backend.register())
        val form = Robolectric.buildActivity(ArtistCertificateActivity::class.java).setup().get()
        val avatar = pictureFile("avatar.jpg")
        val grid = form.findViewById<RecyclerView>(R.id.id_recyclerView)
        // Picking from the first grid row uploads the avatar. The upload counts as done once the
        // adapter's first path is an https URL.
        form.pick(avatar, "image/jpeg") { grid.row(0).click(R.id.fiv) }
        waitFor("the avatar upload") { (grid.adapter as GridImageAdapter).list.firstOrNull()?.path?.startsWith("https://") == true }
        // Each card image view is paired with its delete view, which becomes visible only after
        // that card's upload finishes.
        for ((card, del) in listOf(R.id.card_front_iv to R.id.card_front_ll, R.id.card_back_iv to R.id.card_back_ll,
                R.id.card_handheld_iv to R.id.card_handheld_ll)) {
            form.pick(pictureFile("card$card.jpg"), "image/jpeg") { form.click(card) }
            waitFor("the ID card upload") { form.findViewById<View>(del).visibility == View.VISIBLE }
        }
        // 删除 takes a card back off the stand-in: the delete request carries the file's url
        val front = ArtistCertificateActivityNoIDAuth::class.java.getDeclaredField("cardFront").apply { isAccessible = true }
        val url = (front.get(form) as FileUploadInfo).imgUrl!!
        form.click(R.id.card_front_ll)
        // fetch returning null shows that the delete request removed the file at that url.
        waitFor("the card deleted on the stand-in") { Backend.fetch(url) == null }
        form.pick(pictureFile("front.jpg"), "image/jpeg") { form.click(R.id.card_front_iv) }
        waitFor("the ID card upload again") { form.findViewById<View>(R.id.card_front_ll).visibility == View.VISIBLE }
        form.findViewById<CustomEditText>(R.id.person_name_ct).setEdittext("李师傅")
        form.findViewById<CustomEditText>(R.id.idCard_ct).setEdittext("530000199001011234")
        form.findViewById<CustomEditText>(R.id.phone_ct).setEdittext("13912345678")
        form.findViewById<EditText>(R.id.detail_address_et).setText("临安镇1号")
        form.findViewById<EditText>(R.id.person_introduce_et).setText("紫陶从业二十年")

        form.click(R.id.submit_action)
        // The dialog's button text identifies the success dialog.
        waitFor("the success dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.submit_tv)?.text == "前往首页" }
        waitFor("the user refreshed after the submission") { BaseUserData.user.shStatus == "1" }
        assertEquals("2", BaseUserData.user.userType)
        val record = Backend.call("jszt/artist/getArtistInfo", token = BaseUserData.user.token).getJSONObject("data")
        assertEquals("李师傅", record.getString("artistName"))
        // Three card images are expected after deleting and re-uploading the front, so the deleted
        // entry must not remain in the record.
        assertEquals(3, record.getJSONArray("idCardImg").size)
        val avatarUrl = record.getJSONArray("imgList").getJSONObject(0).getString("imgUrl")
        // A byte-for-byte comparison shows the avatar was stored unchanged.
        assertTrue(avatar.readBytes().contentEquals(Backend.fetch(avatarUrl)))
        confirmDialog()
        assertEquals(MainActivity::class.java.name, nextStarted())
        // in review, the main screen holds the 我的 tab alone
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single fails unless exactly one fragment sits in the container, and that fragment must
        // be the practitioner centre.
        assertEquals(PracterCenterFragment::class.java, main.supportFragmentManager.fragments.single { it.id == R.id.id_container }.javaClass)
    }

    @Test
    fun rejectedCertificationShowsTheReasonAndIsResubmitted() {
        val phone = Backend.newPhone()
        val token = Backend.register(phone)
        val img = mapOf("imgUrl" to "https://storage.example/upload/a.jpg")
        Backend.call("jszt/artist/insertArtist", mapOf("artistName" to "李师傅", "idCard" to "530000199001011234",
            "phone" to "13912345678", "residentialAddress" to "临安镇1号", "artistIntro" to "紫陶从业二十年",
            "imgList" to listOf(img), "idCardImg" to listOf(img, img, img)), token)
        Backend.operator("reject", "phone" to phone, "reason" to "照片模糊")
        Backend.signIn(token)
        val intent = Intent(RuntimeEnvironment.getApplication(), ArtistCertificateActivity::class.java).putExtra("mask", "")
        val form = Robolectric.buildActivity(ArtistCertificateActivity::class.java, intent).setup().get()
        val submit = form.findViewById<TextView>(R.id.submit_action)
        // The submit text changes once the rejected record has loaded, so the reason can be
        // checked only after this point.
        waitFor("the rejected record") { submit.text == "确认并提交" }
        assertEquals("对不起，您的从业者认证申请审核未通过。\n原因为：照片模糊", form.findViewById<TextView>(R.id.audit_reason_tv).text.toString())

        form.click(R.id.submit_action)
        waitFor("the success dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.submit_tv)?.text == "前往首页" }
        val record = Backend.call("jszt/artist/getArtistInfo", token = token).getJSONObject("data")
        // After resubmission the status is "1" again and the rejection note is null.
        assertEquals("1", record.getString("shStatus"))
        assertNull(record.getString("shDesc"))
    }
}
