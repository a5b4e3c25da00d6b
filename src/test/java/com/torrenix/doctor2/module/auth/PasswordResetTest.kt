/*
 * Runs the forgotten-password path on the login screen against StandInBackend. It asks for a voice
 * code for one number, lets that countdown run out, then asks for an SMS code for a second number
 * and types the code the backend kept. It then sets a new password, expects the screen to fall
 * back to the password form alone, and logs in with that password on the same login activity.
 */
package com.torrenix.doctor2.module.auth

import android.os.Looper
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow.EMPLOY_PHONE
import com.torrenix.doctor2.module.auth.LoginFlow.PHONE
import com.torrenix.doctor2.module.auth.LoginFlow.click
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J07: "forgot password" on the password form, the SMS code, a new password; the new password then logs in. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun resetPasswordThenLogIn() {
        val login = LoginFlow.loginScreen()
        click(login.findViewById(R.id.btn_password_login))
        click(login.findViewById(R.id.btn_forget_password))
        // single() fails the test if the verify fragment is missing or added more than once.
        val verify = login.supportFragmentManager.fragments.filterIsInstance<VerifyCodeFragment>().single().requireView()
        verify.findViewById<TextView>(R.id.txt_phone).text = EMPLOY_PHONE
        LoginFlow.sendCode(verify.findViewById(R.id.btn_send_voice_code))  // a voice code is sent too
        // The backend records a code for this number even for a voice request, and the code has
        // six characters.
        assertEquals(6, StandInBackend.lastSmsCode(EMPLOY_PHONE)?.length)
        // Moves the main looper's clock 61 s forward so the countdown started by the voice request
        // runs its posted steps to the end before the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))  // its countdown ends
        verify.findViewById<TextView>(R.id.txt_phone).text = PHONE
        LoginFlow.sendCode(verify.findViewById(R.id.btn_send_sms_code))
        // The code comes straight from the backend's record for the number that was just typed,
        // not from the earlier one.
        verify.findViewById<TextView>(R.id.txt_code).text = StandInBackend.lastSmsCode(PHONE)
        click(verify.findViewById(R.id.btn_submit))
        val reset = login.supportFragmentManager.fragments.filterIsInstance<PwdResetFragment>().single().requireView()
        reset.findViewById<TextView>(R.id.txt_password).text = "Newpass#2025"
        reset.findViewById<TextView>(R.id.txt_re_password).text = "Newpass#2025"
        click(reset.findViewById(R.id.btn_submit))
        LoginFlow.idleUntil("reset") { ShadowToast.getTextOfLatestToast() == "密码重置成功！" }
        // After a reset, the verify and reset fragments are gone and only the password form
        // remains in the fragment manager.
        assertEquals(listOf(LoginFragmentPassword::class.java), login.supportFragmentManager.fragments.map { it.javaClass })
        // Passing login reuses the screen that is already on the password form instead of starting
        // the app again.
        LoginFlow.passwordLogin(password = "Newpass#2025", login = login)
    }
}
