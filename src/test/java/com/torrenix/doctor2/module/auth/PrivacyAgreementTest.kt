package com.torrenix.doctor2.module.auth

import com.torrenix.doctor.AppStart
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.auth.LoginFlow.click
import com.torrenix.doctor2.module.auth.LoginFlow.dialogButton
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J03: on the first launch the login screen asks for the privacy terms; disagreeing offers them again. */
@RunWith(RobolectricTestRunner::class)
class PrivacyAgreementTest {
    @Test
    fun disagreeThenAgree() {
        assertTrue(AppStart.run().last() is LoginActivity)
        assertTrue(UserManager.getInstance().isFirstLaunch)
        click(dialogButton("不同意"))
        click(dialogButton("查看协议"))
        click(dialogButton("我同意"))
        assertFalse(UserManager.getInstance().isFirstLaunch)
    }
}
