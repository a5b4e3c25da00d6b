package com.torrenix.doctor2.module.mine

import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J19's screens from the "me" tab: the star consultation room and the growth-value page list the backend's growth tasks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class ConsultationRoomTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun roomsListGrowthTasks() {
        val mine = AppFlow.tab(3, "/main/mine").requireView()
        LoginFlow.click(mine.findViewById(R.id.ll_doctory_vip_mine_view))
        AppFlow.row(AppFlow.follow(ConsultationRoomActivity::class.java).findViewById(R.id.recycler_view), "邀请患者")

        LoginFlow.click(mine.findViewById(R.id.tv_doctor_vip_entry))
        val growth = AppFlow.follow(ConsultationRoomActivityKt::class.java)
        LoginFlow.idleUntil("the growth tasks") { AppFlow.texts(growth.findViewById(R.id.conversationViewPager)).any { "群发随访消息" in it } }
    }
}
