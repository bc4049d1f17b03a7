package com.rennotia.jszt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Runs the main looper (and with it the replies OkHttp hands back) until [done] holds. */
fun waitFor(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Waits for the next activity the app starts and returns its class name. */
fun nextStarted(timeoutMs: Long = 30_000): String {
    var name: String? = null
    waitFor("an activity to start", timeoutMs) {
        name = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
        name != null
    }
    return name!!
}

fun <T : Activity> T.click(id: Int) = apply { findViewById<android.view.View>(id).performClick() }

/** Waits for the captcha image a login screen fetches and returns its text (from the stand-in's operator call). */
fun Activity.shownCaptcha(): String {
    waitFor("the captcha") { findViewById<android.widget.ImageView>(R.id.validate_code_img).drawable != null }
    return Backend.operator("captcha")!!
}

/** The app's item view at [position] of a list (inside its swipe-menu row, if any), after letting the list lay out. */
fun androidx.recyclerview.widget.RecyclerView.row(position: Int): android.view.View {
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    val view = findViewHolderForAdapterPosition(position)!!.itemView
    return if (this is notL.widgets.library.swiperecyclerview.SwipeRecyclerView) (view as android.view.ViewGroup).getChildAt(0) else view
}

fun android.view.View.click(id: Int) = apply { findViewById<android.view.View>(id).performClick() }

/** The first view under this one (itself included) of [type] that [match]es. */
fun <T : android.view.View> android.view.View.descendant(type: Class<T>, match: (T) -> Boolean = { true }): T? {
    if (type.isInstance(this) && match(type.cast(this))) return type.cast(this)
    if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).descendant(type, match)?.let { return it }
    return null
}

/** Taps the text (a swipe-menu item, a button) shown under this view. */
fun android.view.View.tapText(text: String) {
    descendant(android.widget.TextView::class.java) { it.text.toString() == text }!!.performClick()
}

/** Taps the swipe-menu item [text] of the row at [position], a second after the last tap (the app guards against double taps). */
fun notL.widgets.library.swiperecyclerview.SwipeRecyclerView.menu(position: Int, text: String) {
    Thread.sleep(1000)
    (row(position).parent as android.view.View).tapText(text)
}

/** The message of the app's latest tip dialog (DialogUtil.showConfirmDialogFuc). */
fun dialogMessage(): String =
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.id_text_view).text.toString()

/** Confirms the app's latest tip dialog. */
fun confirmDialog() {
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.submit_tv).performClick()
}

/** A picture in Pictures on external storage, where the PictureSelector stand-in scans (Robolectric puts the public directories elsewhere). */
fun pictureFile(name: String): java.io.File {
    val dir = java.io.File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_PICTURES)
    dir.mkdirs()
    return java.io.File(dir, name).apply { writeBytes("picture $name ${System.nanoTime()}".toByteArray()) }
}

/** Picks [file] in the PictureSelector stand-in the app has just opened (with its 完成 button when it picks several). */
fun pickPicture(file: java.io.File) {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var intent: android.content.Intent?
    do intent = app.nextStartedActivity
    while (intent != null && intent.component?.className != com.luck.picture.lib.PictureSelectorActivity::class.java.name)
    val picker = org.robolectric.Robolectric.buildActivity(com.luck.picture.lib.PictureSelectorActivity::class.java, intent!!).setup().get()
    val root = picker.window.decorView
    val grid = root.descendant(android.widget.GridView::class.java)!!
    val index = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as com.luck.picture.lib.entity.LocalMedia).path == file.absolutePath }
    grid.performItemClick(null, index, index.toLong())
    root.descendant(android.widget.Button::class.java) { it.isShown && it.text.startsWith("完成") }?.performClick()
}

/** Runs [open], which starts PictureSelector for a result, and hands [file] back to this screen as the picker returns a pick. */
fun Activity.pick(file: File, mime: String, open: () -> Unit) {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    open()
    val media = LocalMedia().apply { path = file.path; realPath = file.path; mimeType = mime; size = file.length() }
    shadowOf(this).receiveResult(app.nextStartedActivity, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
}

/** Waits for the countdown an SMS-code button (`sms_code_tv`) starts once the code is sent; returns its text one second in. */
fun Activity.smsCountdown(): String {
    val button = findViewById<android.widget.TextView>(R.id.sms_code_tv)
    waitFor("the SMS countdown") {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        button.text.contains("秒") || button.text.contains("s获取")
    }
    return button.text.toString()
}

/** Lays out the list [list] under this view tall enough for every row and returns the rows. */
fun android.view.View.listRows(list: Int = R.id.id_recyclerview): List<android.view.View> =
    findViewById<androidx.recyclerview.widget.RecyclerView>(list).run {
        measure(0, 0); layout(0, 0, 1080, 20000)
        (0 until childCount).map { getChildAt(it) }
    }

/** Waits for the row of [list] that shows [text] and taps its view [id], or else the clickable view around the text. */
fun android.view.View.tapRow(text: String, id: Int = 0, list: Int = R.id.id_recyclerview) {
    val match = { v: android.widget.TextView -> v.text.toString() == text }
    var row: android.view.View? = null
    waitFor("the row $text") { row = listRows(list).firstOrNull { it.descendant(android.widget.TextView::class.java, match) != null }; row != null }
    val target = if (id != 0) row!!.findViewById(id) else generateSequence<android.view.View>(
        row!!.descendant(android.widget.TextView::class.java, match)) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }
    target.performClick()
}

fun Activity.listRows(list: Int = R.id.id_recyclerview) = window.decorView.listRows(list)
fun Activity.tapRow(text: String, id: Int = 0, list: Int = R.id.id_recyclerview) = window.decorView.tapRow(text, id, list)

/**
 * Taps [link] (again while DoubleClickUtil drops a tap within 500 ms of the one before), checks that it opens [screen]
 * for a result, lets [choose] work that screen until it closes and hands its result back to this one.
 */
fun <T : Activity> Activity.choose(link: android.view.View, screen: Class<T>, choose: T.() -> Unit): T {
    var request: Intent? = null
    waitFor("a screen for a result") { link.performClick(); request = shadowOf(this).nextStartedActivityForResult?.intent; request != null }
    org.junit.Assert.assertEquals(screen.name, request!!.component?.className)
    val sub = org.robolectric.Robolectric.buildActivity(screen, request).setup().get()
    sub.choose()
    waitFor("${screen.simpleName} to close") { sub.isFinishing }
    shadowOf(this).receiveResult(request, shadowOf(sub).resultCode, shadowOf(sub).resultIntent)
    return sub
}
