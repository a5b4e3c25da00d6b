/*
 * The workbench's 星级诊室 is opened, and the test checks its growth tasks: the finished tasks with
 * their progress, an open task whose "去完成" only shows a toast, and the 达成记录 tab.
 */
package com.torrenix.doctor2.module.mine

import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J19: the workbench's 星级诊室 shows the growth tasks with their progress, a task's way to go on, and the tasks reached. */
@RunWith(RobolectricTestRunner::class)
class ConsultationRoomTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun growthTasksAndRecords() {
        val work = WorkFlow.workbench()
        WorkFlow.tap(work.doctorVIPArea)
        // The activity is taken from what WorkFlow.follow returns so its decor view can be
        // searched.
        val root = WorkFlow.follow(ConsultationRoomActivityKt::class.java).get().window.decorView
        val reached = WorkFlow.texts(WorkFlow.row(root, "完善执业信息"))
        // The row found by one finished task's title must hold both "1/1" and "3/3" and exactly
        // two "已完成" labels. This row therefore spans more than one task.
        assertTrue(reached.containsAll(listOf("1/1", "3/3")) && reached.count { it == "已完成" } == 2)
        val open = WorkFlow.row(root, "完成5次图文问诊")
        assertTrue("3/5" in WorkFlow.texts(open))
        WorkFlow.tap(WorkFlow.view(open, "去完成"))
        // The test expects a toast here and no new screen.
        assertEquals("请在工作台的待处理中接诊", ShadowToast.getTextOfLatestToast())
        WorkFlow.tap(WorkFlow.view(root, "达成记录"))
        // The returned row is unused; the line only checks that the records tab shows the full
        // contribution row.
        WorkFlow.row(root, "贡献值 100/100")
    }
}
