package com.rennotia.jszt

import com.rennotia.jszt.activity.GlideActivity
import com.rennotia.jszt.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(JobRunner::class)
class StartJobTest {

    @Test
    fun firstLaunchShowsTheGuide() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(GlideActivity::class.java.name, nextStarted())
    }
}
