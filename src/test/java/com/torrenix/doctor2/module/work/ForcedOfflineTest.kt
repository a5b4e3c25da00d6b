package com.torrenix.doctor2.module.work

import android.os.Looper
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginActivity
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J10: the doctor logs in on another phone; back in the app, the server refuses the old session and the app logs out to the login screen. */
@RunWith(RobolectricTestRunner::class)
class ForcedOfflineTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun otherDeviceLoginEndsSession() {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup()
        LoginFlow.idleUntil("home loaded") { UserManager.isLogin2() }
        StandInBackend.kickOut(LoginFlow.PHONE)
        home.pause().stop()  // the doctor switches to another app for a while, then back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        home.restart().start().resume()
        val app = RuntimeEnvironment.getApplication()
        LoginFlow.idleUntil("login screen") { shadowOf(app).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        assertFalse(UserManager.isLogin2())
    }
}
