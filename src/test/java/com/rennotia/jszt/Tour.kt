package com.rennotia.jszt

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.rennotia.jszt.util.CommonUtils
import com.rennotia.jszt.util.ShPUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: runs the app from an entry activity through the manifest's JsztApplication, with the
 * backend stand-in answering, lets the main looper and the app's own timers run, follows each screen
 * the app opens by itself and writes a PNG of every screen it reaches. No clicks are scripted.
 * Not part of `mvn test` (the name matches none of Surefire's patterns); see README.md:
 *   mvn -q test -Dtest=Tour [-Dtour.entry=<activity class>] [-Dtour.user=enterprise|new] [-Dtour.dir=target/tour]
 * tour.user signs in a user made on the stand-in (an approved enterprise, or a new account without an
 * identity) as a returning user of the app.
 */
@RunWith(JobRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Tour {

    @Test
    fun run() {
        val entry = System.getProperty("tour.entry") ?: "com.rennotia.jszt.activity.SplashActivity"
        val dir = File(System.getProperty("tour.dir") ?: "target/tour")
        val app = RuntimeEnvironment.getApplication()
        // A stored user is a returning user: the app has run before, so the splash skips the guide.
        when (System.getProperty("tour.user")) {
            "enterprise" -> Backend.signIn(Backend.approvedEnterprise())
            "new" -> Backend.signIn(Backend.register())
            else -> null
        }?.let { ShPUtils.init(app).put("versionCode", CommonUtils.getVersionCode(app).toString()) }
        var intent: Intent? = Intent(app, Class.forName(entry))
        val seen = mutableSetOf<String>()
        while (intent != null && seen.add(intent.component!!.className)) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            idleFor(3000)
            shoot(activity, File(dir, "${seen.size}-${activityClass.simpleName}.png"))
            intent = nextIntent(5000)
        }
    }

    /** Lets the main looper, the app's timers and the stand-in's replies run for [ms]. */
    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun nextIntent(ms: Long): Intent? {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // screens outside the app (a browser, the settings) are not followed
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it.takeIf { it.component != null } }
            Thread.sleep(50)
        }
        return null
    }

    private fun shoot(activity: Activity, out: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("tour: ${out.path}")
    }
}
