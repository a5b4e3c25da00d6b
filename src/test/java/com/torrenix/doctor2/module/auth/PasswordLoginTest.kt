package com.torrenix.doctor2.module.auth

import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J05: switch to the password form and log in with the seeded doctor's password. */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun passwordLogsIn() {
        LoginFlow.passwordLogin()
    }
}
