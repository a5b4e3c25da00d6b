package com.torrenix.doctor2.module

import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J45: the "me" tab shows the signed-in doctor's name and title from the backend. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun showsTheDoctor() {
        val mine = AppFlow.tab(3, "/main/mine").requireView()
        LoginFlow.idleUntil("the doctor's data") {
            mine.findViewById<TextView>(R.id.doctor_name).text == "李明" && mine.findViewById<TextView>(R.id.doctor_team).text == "主治医师"
        }
    }
}
