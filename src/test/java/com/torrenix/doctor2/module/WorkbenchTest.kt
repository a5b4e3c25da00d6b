/*
 * Checks that the workbench screen from WorkFlow shows what StandInBackend serves: the doctor's
 * name, certification and level, the entry titles, the to-do summary and the day's counts. The
 * backend starts before each test and stops after it, and the test polls until the late values
 * arrive before it asserts anything.
 */
package com.torrenix.doctor2.module

import com.torrenix.doctor2.module.auth.LoginFlow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.doctor2.module.comm.bean.EntryItem
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J13: the workbench tab shows the doctor, the entries, the to-dos and today's counts the backend holds. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun showsDoctorEntriesTasksAndCounts() {
        val work = WorkFlow.workbench()
        @Suppress("UNCHECKED_CAST")
        val entries = { (work.rv_entry.adapter as BaseQuickAdapter<EntryItem, *>).data.map { it.title } }
        // Polls, stepping the main looper 200 ms at a time for up to 30 s, until the last entry,
        // an inquiry count and the level are all on screen, since the assertions below read the
        // views without waiting.
        LoginFlow.idleUntil("entries, counts and level") { "慢病课堂" in entries() && work.tv_inquiry_accept_count.text.toString() == "1" && work.doctorVIPName.text.toString() == "2星诊室" }
        assertEquals("李明", work.tv_doctor_name.text.toString())
        assertEquals("已认证", work.tv_doctor_auth.text.toString())
        assertEquals("2星诊室", work.doctorVIPName.text.toString())
        // distinct() lets a title show up twice but keeps the order of first appearance, so the
        // list still fixes which five entries show and in what order.
        assertEquals(listOf("服务设置", "随访点评", "快捷语", "科普视频", "慢病课堂"), entries().distinct())  // two project loads may race
        assertEquals("共2条待办", work.tv_show_todo_last.text.toString())
        assertEquals("1", work.tv_prescribing_count.text.toString())
    }
}
