/*
 * Drives SMS login against StandInBackend. An empty phone is refused first, then a code is sent
 * and a wrong code derived from it is refused after the slider check. The real code then reaches
 * the home screen. LoginFragmentVerifyCode is looked up once because both slider checks go through
 * it.
 */
package com.torrenix.doctor2.module.auth

import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow.PHONE
import com.torrenix.doctor2.module.auth.LoginFlow.click
import com.torrenix.standin.StandInBackend
import com.torrenix.doctor2.module.AppFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J04: log in with the SMS code the backend sends; an empty phone number and a wrong code are refused first. */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun codeFromBackendLogsIn() {
        val login = LoginFlow.loginScreen()
        val f = login.supportFragmentManager.fragments.filterIsInstance<LoginFragmentVerifyCode>().single()
        click(login.findViewById(R.id.btn_send_sms_code))
        // With no phone typed, the send button only raises this toast and sends nothing.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        login.findViewById<TextView>(R.id.txt_phone).text = PHONE
        LoginFlow.sendCode(login.findViewById(R.id.btn_send_sms_code))
        val code = StandInBackend.lastSmsCode(PHONE)!!
        // Adds one to the real code and wraps it back to six digits, so the result always differs
        // from it. For example, "012345" becomes "012346" and "999999" becomes "000000".
        login.findViewById<TextView>(R.id.txt_code).text = "%06d".format((code.toInt() + 1) % 1_000_000)
        click(login.findViewById(R.id.layout_cbCheckBtn))
        AppFlow.afterToastWindow()
        click(login.findViewById(R.id.btn_verifycode_login))
        // The slider must be passed before each submit; only after that does the backend judge the
        // code.
        LoginFlow.passSlider(f)
        LoginFlow.idleUntil("refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The real code is typed into the same screen, and the second submit needs its own slider
        // pass.
        login.findViewById<TextView>(R.id.txt_code).text = code
        click(login.findViewById(R.id.btn_verifycode_login))
        LoginFlow.passSlider(f)
        LoginFlow.reachesHome()
    }
}
