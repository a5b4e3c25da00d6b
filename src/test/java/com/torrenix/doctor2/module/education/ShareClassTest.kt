package com.torrenix.doctor2.module.education

import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J44: the doctor shares an upcoming class with the patients of a group. */
@RunWith(RobolectricTestRunner::class)
class ShareClassTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun shareClassWithGroup() {
        val list = LiveClassFlow.meetingList()
        LoginFlow.click(LiveClassFlow.dialogView("取消"))
        val meetings = list.supportFragmentManager.fragments.filterIsInstance<MeetingListFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        LoginFlow.click(AppFlow.view(AppFlow.row(meetings, "主讲人：张华"), "分享"))
        val share = LiveClassFlow.opened(EducationShareActivity::class.java)
        val groups = share.findViewById<RecyclerView>(R.id.rv_group_patient)
        LoginFlow.idleUntil("the doctor's groups") { groups.adapter?.itemCount ?: 0 > 0 }
        LoginFlow.click(share.findViewById(R.id.viewSelectAll))
        LoginFlow.click(share.findViewById(R.id.btnSendShare))
        LoginFlow.idleUntil("shared") { share.isFinishing }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }
}
