package com.torrenix.doctor2.module.auth

import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow.PHONE
import com.torrenix.doctor2.module.auth.LoginFlow.click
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
        val login = LoginFlow.loginScreen()
        click(login.findViewById(R.id.btn_password_login))
        val f = login.supportFragmentManager.fragments.filterIsInstance<LoginFragmentPassword>().single()
        val v = f.requireView()
        v.findViewById<TextView>(R.id.txt_phone).text = PHONE
        v.findViewById<TextView>(R.id.txt_password).text = "Doctor@2024"
        click(v.findViewById(R.id.layout_cbCheckBtn))
        click(v.findViewById(R.id.btn_password_login))
        LoginFlow.passSlider(f)
        LoginFlow.reachesHome()
    }
}
