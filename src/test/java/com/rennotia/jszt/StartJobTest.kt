/*
 * Checks where the start screens lead. A first launch of SplashActivity opens the GlideActivity
 * guide. The guide's enter button, visible on its third page, opens LoginActivity and finishes the
 * guide. With an approved enterprise user signed in and the versionCode stored, the splash goes
 * straight to MainActivity.
 */
package com.rennotia.jszt

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.rennotia.jszt.activity.GlideActivity
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.SplashActivity
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.CommonUtils
import com.rennotia.jszt.util.ShPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(JobRunner::class)
class StartJobTest {

    @Test
    fun firstLaunchShowsTheGuide() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(GlideActivity::class.java.name, nextStarted())
    }

    @Test
    fun theGuideEntersLogin() {
        BaseUserData.user = UserInfo()
        val guide = Robolectric.buildActivity(GlideActivity::class.java).setup().get()
        // Index 2 is the third page, where the enter button must be visible before it is clicked.
        guide.findViewById<ViewPager>(R.id.id_glide_view_page).currentItem = 2
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.id_glide_enter).visibility)
        guide.click(R.id.id_glide_enter)
        assertEquals(LoginActivity::class.java.name, nextStarted())
        assertTrue(guide.isFinishing)
    }

    @Test
    fun anApprovedUserGoesStraightToMain() {
        Backend.signIn(Backend.approvedEnterprise())
        val app = RuntimeEnvironment.getApplication()
        // Stores the app's current versionCode in ShPUtils, which, besides the signed-in user, is
        // the only difference from the first-launch case that goes to the guide.
        ShPUtils.init(app).put("versionCode", CommonUtils.getVersionCode(app).toString())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextStarted())
    }
}
