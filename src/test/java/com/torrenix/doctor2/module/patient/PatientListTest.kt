/*
 * The test covers the patients tab: every patient in the by-time list, the pinyin order, the side
 * bar's cell height after new letters, a scheme link that opens PatientListActivity through
 * SchemeFilterActivity, and the ungrouped entry of the group list. The local list() finds a page's
 * RecyclerView by its fragment class among PatientAllManageFragment's child fragments.
 */
package com.torrenix.doctor2.module.patient

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torrenix.basics.view.widget.SideBar
import com.torrenix.basics.activity.SchemeFilterActivity
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.patient.adapter.PatientAdapter
import com.torrenix.doctor2.module.work.ui.PatientListActivity
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** J35: the patients tab lists the doctor's patients by time added and by pinyin, and by group (one not in a group under 未分组); a torrenix:// link opens "my patients". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class PatientListTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun patientsTabAndMyPatients() {
        val tab = AppFlow.tab(1, "/main/patient")
        val all = tab.childFragmentManager.fragments.filterIsInstance<PatientAllManageFragment>().single()
        // single fails while the page's fragment does not exist yet, so a page is read only after
        // its tab has been shown.
        fun list(cls: Class<*>) = all.childFragmentManager.fragments.single { cls.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        listOf("王磊", "刘芳", "陈秀兰", "张建国").forEach { AppFlow.row(list(PatientListByTimeFragment::class.java), it) }

        // Tab 1 brings the pinyin page into being so that list() can find it.
        LoginFlow.click((all.requireView().findViewById<TabLayout>(R.id.layout_tab).getTabAt(1)!!.view))
        val byPinyin = list(PatientListByPinYinFragment::class.java)
        AppFlow.row(byPinyin, "陈秀兰")
        // The adapter's data order is checked, not only presence. The expected order follows the
        // names' pinyin initials alphabetically.
        assertEquals(listOf("陈秀兰", "刘芳", "王磊", "张建国"), (byPinyin.adapter as PatientAdapter).data.map { it.name })
        // A letter list of another length, set after layout, gets cells sized for its own count.
        val bar = all.childFragmentManager.fragments.single { it is PatientListByPinYinFragment }.requireView().findViewById<SideBar>(R.id.sideBar)
        // The letters are set after layout. 200 ms of looper time let the bar lay out again before
        // it is measured.
        bar.setLetters(listOf("A", "B")); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(bar.height > 0)
        // cellHeight is private and is read by reflection. With two letters it must equal the
        // height minus the padding, halved, with integer division. For example, a 1000-pixel bar
        // with 40 pixels of padding gives 480.
        assertEquals((bar.height - bar.resources.getDimensionPixelSize(R.dimen.padding)) / 2, SideBar::class.java.getDeclaredField("cellHeight").apply { isAccessible = true }.getInt(bar))

        // The scheme activity is built directly from a view intent, and the screen it starts is
        // followed next.
        Robolectric.buildActivity(SchemeFilterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("torrenix://work/mypatients"))).setup()
        val mine = AppFlow.follow(PatientListActivity::class.java)
        AppFlow.row(mine.findViewById(R.id.recycler_view), "张建国")

        // The "分组患者" tab shows PatientGroupManageFragment as another child of the patients tab.
        LoginFlow.click(AppFlow.view(tab.requireView(), "分组患者"))
        val groups = tab.childFragmentManager.fragments.filterIsInstance<PatientGroupManageFragment>().single().requireView()
        // The "未分组" row opens a member screen that must list a patient who belongs to no group.
        LoginFlow.click(AppFlow.row(groups.findViewById(R.id.rv_group_patient), "未分组"))
        AppFlow.row(AppFlow.follow(ManageGroupPatientActivity::class.java).findViewById(R.id.list_patient), "王磊")
    }
}
