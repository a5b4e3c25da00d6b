package com.torrenix.doctor

import com.torrenix.doctor.module.app.SplashActivity
import com.torrenix.doctor2.module.auth.LoginActivity
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J02: the launcher is the splash, which leads a new user on to the login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun newUserGoesFromSplashToLogin() {
        val chain = AppStart.run().map { it.javaClass }
        assertEquals(listOf(SplashActivity::class.java, LoginActivity::class.java), chain)
    }
}
