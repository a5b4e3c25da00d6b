/*
 * The test logs in by password into MainActivityV2 and reaches settings through the me tab. It
 * then confirms logout and checks three things: the login screen is the next activity started,
 * UserManager no longer reports a login, and both screens are finishing.
 */
package com.torrenix.doctor2.module.mine

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginActivity
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.auth.LoginFlow.click
import com.torrenix.library.views.TabStripView
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J10: "me" tab → settings → 退出登录 → "确定" (event 4099): the app ends the session and opens the login screen. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    /**
     * Each call takes the next started intent off Robolectric's queue. The calls must therefore
     * follow the order in which the app starts activities.
     */
    private fun next(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun logoutFromSettings() {
        // The home screen is built from the intent that LoginFlow.passwordLogin returns.
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        // Two seconds of main-looper time let delayed work that was posted at start run before the
        // tab bar is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Child 3 of the tab strip's second child is clicked. Index 3 is the same one AppFlow.tab
        // uses for the me tab.
        click((home.findViewById<TabStripView>(R.id.navigateTabBar).getChildAt(1) as ViewGroup).getChildAt(3))
        click(home.findViewById(R.id.mine_settings))
        // Settings is built from the intent the click started, taken off the queue with next().
        val settings = Robolectric.buildActivity(SettingV2Activity::class.java, next()).setup().get()
        click(settings.findViewById(R.id.settings_logout))
        click(LoginFlow.textView(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!)
        // The login screen must be the very next activity started after settings.
        assertEquals(LoginActivity::class.java.name, next().component!!.className)
        assertFalse(UserManager.isLogin2())
        // The controllers are never moved past setup, so the check is for finishing, not
        // destroyed.
        assertTrue(settings.isFinishing && home.isFinishing)
    }
}
