/*
 * The test opens the share screen of the same upcoming class three times. The first time it picks
 * patients from the all-patients list by time, the second time from the pinyin tab, and the third
 * time it selects every group. After each send it waits for the screen to finish and reads the
 * success toast. After the first two sends it also reads the patient ids that StandInBackend
 * recorded for the class. That list only grows, in the order the patients were shared.
 */
package com.torrenix.doctor2.module.education

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.education.fragment.SharePatientAllManageFragment
import com.torrenix.standin.StandInBackend
import com.torrenix.standin.classSharedWith
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J44: the doctor shares an upcoming class with patients picked from all patients (by time, then by name), then with the patients of a group. */
@RunWith(RobolectricTestRunner::class)
class ShareClassTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun shareClassWithPatientsAndGroup() {
        val list = LiveClassFlow.meetingList()
        LoginFlow.click(LiveClassFlow.dialogView("取消"))
        val meetings = list.supportFragmentManager.fragments.filterIsInstance<MeetingListFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The class row is found by its lecturer text, and its "分享" button opens
        // EducationShareActivity.
        LoginFlow.click(AppFlow.view(AppFlow.row(meetings, "主讲人：张华"), "分享"))
        val byPatient = LiveClassFlow.opened(EducationShareActivity::class.java)
        LoginFlow.click(AppFlow.view(byPatient.window.decorView, "全部患者"))
        // With no patient picked, the send must be refused with the toast checked below.
        LoginFlow.click(byPatient.findViewById(R.id.btnSendShare))
        assertEquals("请先选择患者", ShadowToast.getTextOfLatestToast())
        listOf("王磊", "刘芳").forEach { LoginFlow.click(AppFlow.row(byPatient.findViewById(R.id.recyclerView), it)) }
        // AppFlow.afterToastWindow is called before each send whose toast is checked afterwards.
        AppFlow.afterToastWindow()
        LoginFlow.click(byPatient.findViewById(R.id.btnSendShare))
        LoginFlow.idleUntil("shared") { byPatient.isFinishing }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        // Two patients are clicked and two ids come back, listed in the order they were clicked.
        assertEquals(listOf("P1003", "P1004"), StandInBackend.classSharedWith("高血压的规范化管理"))

        LoginFlow.click(AppFlow.view(AppFlow.row(meetings, "主讲人：张华"), "分享"))
        val byName = LiveClassFlow.opened(EducationShareActivity::class.java)
        LoginFlow.click(AppFlow.view(byName.window.decorView, "全部患者"))
        val all = byName.supportFragmentManager.fragments.filterIsInstance<SharePatientAllManageFragment>().single()
        // Tab index 1 is the pager's second page. The pinyin fragment is used right after this
        // click.
        LoginFlow.click(all.requireView().findViewById<TabLayout>(R.id.layout_tab).getTabAt(1)!!.view)
        // A page the pager asks for again must be a new fragment, not the one it already holds.
        assertNotSame(all.fragmentsAdapter.byTimeFragment, all.fragmentsAdapter.createFragment(0))
        // The pick is made in the adapter's byPinYinFragment, so that page must already have a
        // view. The tab click above is what brings it on screen.
        LoginFlow.click(AppFlow.row(all.fragmentsAdapter.byPinYinFragment.requireView().findViewById(R.id.recyclerView), "陈秀兰"))
        AppFlow.afterToastWindow()
        LoginFlow.click(byName.findViewById(R.id.btnSendShare))
        LoginFlow.idleUntil("shared") { byName.isFinishing }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        // The third id is appended after the first two, so the assertion requires the earlier
        // shares of this class to be kept.
        assertEquals(listOf("P1003", "P1004", "P1002"), StandInBackend.classSharedWith("高血压的规范化管理"))

        LoginFlow.click(AppFlow.view(AppFlow.row(meetings, "主讲人：张华"), "分享"))
        val share = LiveClassFlow.opened(EducationShareActivity::class.java)
        val groups = share.findViewById<RecyclerView>(R.id.rv_group_patient)
        // The groups load later. When there is no adapter yet, `?: 0` turns the count into 0, so
        // the wait lasts until at least one group row exists.
        LoginFlow.idleUntil("the doctor's groups") { groups.adapter?.itemCount ?: 0 > 0 }
        // On this pass the only pick is "select all groups". Afterwards only the toast is checked,
        // not the backend list.
        LoginFlow.click(share.findViewById(R.id.viewSelectAll))
        LoginFlow.click(share.findViewById(R.id.btnSendShare))
        LoginFlow.idleUntil("shared") { share.isFinishing }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }
}
