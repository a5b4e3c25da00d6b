package com.torrenix.doctor2.module

import android.widget.ProgressBar
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.mine.ConsultationRoomActivity
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J45: the "me" tab shows the signed-in doctor's name and title from the backend, and its star room the level's progress. */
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
        // 320 points is 20 of the 300 from 2星 to 3星: the star room's bar stands at 6 of 100.
        LoginFlow.click(mine.findViewById(R.id.ll_doctory_vip_mine_view))
        val room = AppFlow.follow(ConsultationRoomActivity::class.java)
        LoginFlow.idleUntil("the level's progress") { room.findViewById<ProgressBar>(R.id.pb_doctor_level_show).progress == 6 }
    }
}
