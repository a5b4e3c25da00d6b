/*
 * Logs in with a password, builds the home activity and checks its bottom tab bar. The bar must
 * hold four tab views. Tapping the second tab must select index 1 and make the fragment routed at
 * /main/patient visible.
 */
package com.torrenix.doctor2.module

import android.os.Looper
import android.view.ViewGroup
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.library.views.TabStripView
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J09: after logging in, the home screen shows its four tabs and switches between them. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun fourTabsAndSwitching() {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        // Two seconds of looper time let the home screen finish its startup work before the bar is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val bar = home.findViewById<TabStripView>(R.id.navigateTabBar)
        val tabs = bar.getChildAt(1) as ViewGroup  // below the fragments' container
        assertEquals(4, tabs.childCount)
        // Tab indices are zero-based, so the view at 1 is the second tab, matching
        // currentSelectedTab 1.
        LoginFlow.click(tabs.getChildAt(1))
        assertEquals(1, bar.currentSelectedTab)
        assertTrue(bar.getFragment("/main/patient")!!.isVisible)
    }
}
