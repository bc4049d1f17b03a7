/*
 * Robolectric tests for the about screens. They check which activity or URL each entry opens, the
 * contact page's dial intent and QR code save, and product video playback. Each test builds an
 * activity, clicks a view and reads the intent the application started. That intent is then used
 * to build the next screen, so the extras pass through exactly as the app set them.
 */
package com.rennotia.jszt

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.rennotia.jszt.activity.personCenter.AboutActivity
import com.rennotia.jszt.activity.personCenter.CompanyIntroActivity
import com.rennotia.jszt.activity.personCenter.ContentTextActivity
import com.rennotia.jszt.activity.personCenter.PlatformRulesActivity
import com.rennotia.jszt.activity.personCenter.VideoPlayActivity
import com.rennotia.jszt.activity.product.ProductPreviewActivity
import com.rennotia.jszt.activity.product.WebViewDetailActivity
import com.rennotia.jszt.widget.jsbrowse.view.ProgressBarWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream

@RunWith(JobRunner::class)
class AboutJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Clicks [id] and returns the intent the click started. */
    private fun android.app.Activity.open(id: Int): Intent {
        // Pops the next started intent from the shadow application, so each open call uses up one
        // started activity.
        click(id)
        return shadowOf(app).nextStartedActivity
    }

    private fun android.app.Activity.title() = findViewById<TextView>(R.id.title_text).text.toString()

    @Test
    fun aboutOpensTheRulesTheCompanyAndThePagesWithTheirUrls() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue(about.findViewById<TextView>(R.id.version_code_tv).text.startsWith("版本号:"))
        assertEquals(CompanyIntroActivity::class.java.name, about.open(R.id.intro_ll).component?.className)
        assertEquals(PlatformRulesActivity::class.java.name, about.open(R.id.rules_ll).component?.className)
        // The privacy intent is kept and used below to start WebViewDetailActivity, so that page
        // receives the extras the about screen set.
        val privacy = about.open(R.id.privacy_ll)

        val rules = Robolectric.buildActivity(PlatformRulesActivity::class.java).setup().get()
        assertEquals("协议与规则", rules.title())
        assertEquals("https://portal.example/agreement/", rules.open(R.id.service_ll).getStringExtra("url"))
        assertEquals("https://portal.example/production/", rules.open(R.id.author_ll).getStringExtra("url"))

        val page = Robolectric.buildActivity(WebViewDetailActivity::class.java, privacy).setup().get()
        assertEquals(app.getString(R.string.private_agreement), page.title())
        // The shadow WebView's lastLoadedUrl shows which URL the page loaded from those extras.
        val webView = page.findViewById<ProgressBarWebView>(R.id.id_web_view).webView!!
        assertEquals("https://devops.company.example/privacy/", shadowOf(webView).lastLoadedUrl)

        // With type "3", the activity is expected to show the title checked next and a text that
        // begins with the version label.
        val intro = Robolectric.buildActivity(ContentTextActivity::class.java, Intent().putExtra("type", "3")).setup().get()
        assertEquals("功能介绍", intro.title())
        assertTrue(intro.findViewById<TextView>(R.id.id_text_view).text.startsWith("版本号:"))
    }

    @Test
    fun contactDialsTheShownNumberAndSavesTheQrCode() {
        // Granted up front so dialing and saving do not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val contact = Robolectric.buildActivity(CompanyIntroActivity::class.java).setup().get()
        val dial = contact.open(R.id.contact_phone_tv)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.dataString)

        // the first picture the app inserts into MediaStore (Robolectric numbers them from 1) is written here
        val saved = ByteArrayOutputStream()
        // registerOutputStream collects whatever the app writes to that content URI, so the saved
        // image's bytes can be inspected.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)
        contact.click(R.id.company_wx_img)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("保存二维码到本地", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The bytes are not there right after the click, so the test waits until some have
        // arrived.
        waitFor("the saved picture") { saved.size() > 0 }
        // In a PNG file, bytes 1 to 3 are the ASCII letters PNG, following the first signature
        // byte.
        assertEquals("PNG", String(saved.toByteArray(), 1, 3))
    }

    @Test
    fun productVideoPlaysInThePlayer() {
        // The token returned here is used to create a product with a video and a one-step process;
        // the reply's data field is the product id.
        val owner = Backend.approvedEnterprise()
        val video = "https://storage.example/1700000000000.mp4"
        val product = Backend.call("jszt/product/insertProduct", mapOf("productName" to "紫陶壶", "codeType" to "2",
            "productVideoInfo" to mapOf("imgUrl" to video, "imgName" to "1700000000000.mp4"),
            "processInfo" to mapOf("processName" to "单步工艺", "flowList" to listOf(mapOf("flowName" to "拉坯")))), owner).getString("data")
        Backend.signIn(owner)
        val preview = Robolectric.buildActivity(ProductPreviewActivity::class.java,
            Intent().putExtra("productId", product).putExtra("type", "1")).setup().get()
        // The video section is expected to become visible only once the product has loaded.
        waitFor("the product") { preview.findViewById<View>(R.id.video_rl).visibility == View.VISIBLE }

        // a one-step process expands and collapses again
        preview.click(R.id.flow_more_tv).click(R.id.flow_more_tv)
        assertEquals("查看全部", preview.findViewById<TextView>(R.id.flow_more_tv).text.toString())

        // The play button's intent starts the player, and the VideoView's path must be the same
        // video URL sent when the product was created.
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, preview.open(R.id.id_play_iv)).setup().get()
        assertEquals(video, shadowOf(player.findViewById<VideoView>(R.id.video_view)).videoPath)
    }
}
