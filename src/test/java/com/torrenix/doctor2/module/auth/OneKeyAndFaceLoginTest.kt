package com.torrenix.doctor2.module.auth

import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.auth.LoginFlow.click
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J06: one-key login is refused by the carrier SDK (no SIM here); a doctor on the face white list then logs in
 * by password and the WeBank face check runs, which fails without a camera: the app shows why and stays on login.
 */
@RunWith(RobolectricTestRunner::class)
class OneKeyAndFaceLoginTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun oneKeyRefusedThenFaceCheckFails() {
        val login = LoginFlow.loginScreen()
        click(login.findViewById(R.id.btn_onekey_login))
        assertEquals("请勾选协议同意按钮", ShadowToast.getTextOfLatestToast())
        click(login.findViewById(R.id.layout_cbCheckBtn))
        Thread.sleep(1600)  // the app shows at most one toast per 1.5 s
        click(login.findViewById(R.id.btn_onekey_login))
        assertEquals("当前网络环境不支持一键登录", ShadowToast.getTextOfLatestToast())
        click(login.findViewById(R.id.btn_password_login))
        Thread.sleep(1600)
        LoginFlow.submitPassword(login = login, phone = LoginFlow.FACE_PHONE)
        LoginFlow.idleUntil("face check") { ShadowToast.getTextOfLatestToast() == "无法使用相机" }
        assertFalse(login.isFinishing)
        assertFalse(UserManager.isLogin2())
    }
}
