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
        val room = AppFlow.follow(ConsultationRoomActivity::class.java)
        val rl = room.findViewById<RecyclerView>(R.id.recycler_view)
        try { AppFlow.row(rl, "邀请患者") } finally { var v: android.view.View? = rl; while (v != null) { println("DBG ${v.javaClass.simpleName} h=${v.height} vis=${v.visibility}"); v = v.parent as? android.view.View }; println("DBG items=${rl.adapter?.itemCount} ch=${rl.childCount} lm=${rl.layoutManager} " + AppFlow.texts(room.window.decorView)) }

        LoginFlow.click(mine.findViewById(R.id.tv_doctor_vip_entry))
        val growth = AppFlow.follow(ConsultationRoomActivityKt::class.java)
        LoginFlow.idleUntil("the growth tasks") { AppFlow.texts(growth.findViewById(R.id.conversationViewPager)).any { "群发随访消息" in it } }
    }
}
