package com.torrenix.baiji.mine

import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J53: the workbench's 科普视频 entry shows the doctor's digital-human videos; a video deleted from the home-page list stays gone on reopening. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class BaijiVideoTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun videosAndHomePageDelete() {
        val work = WorkFlow.workbench()
        LoginFlow.click(WorkFlow.row(work.rv_entry, "科普视频"))
        val baiji = WorkFlow.follow(BaijiMaineActivity::class.java).get()
        LoginFlow.idleUntil("counts") { baiji.findViewById<TextView>(R.id.tvVideoCount).text == "2" }
        assertEquals("174", baiji.findViewById<TextView>(R.id.tvPlayCount).text.toString())
        WorkFlow.row(baiji.findViewById(R.id.vp2Video), "高血压的日常管理")

        Thread.sleep(600)  // a user's pace: the app ignores a second link within 500 ms
        LoginFlow.click(baiji.findViewById(R.id.tv_right))
        val mine = WorkFlow.follow(MineVideoActivity::class.java).get()
        LoginFlow.click(WorkFlow.row(mine.window.decorView, "糖尿病饮食要点").findViewById(R.id.btnVideoDetail))
        LoginFlow.click(WorkFlow.view(ShadowDialog.getLatestDialog().window!!.decorView, "删除"))
        LoginFlow.click(WorkFlow.view(ShadowDialog.getLatestDialog().window!!.decorView, "确定"))
        LoginFlow.idleUntil("deleted") { ShadowToast.getTextOfLatestToast() == "删除成功" }
        mine.finish()

        Thread.sleep(600)  // a user's pace: the app ignores a second link within 500 ms
        LoginFlow.click(baiji.findViewById(R.id.tv_right))
        val again = WorkFlow.follow(MineVideoActivity::class.java).get()
        WorkFlow.row(again.window.decorView, "高血压的日常管理")
        assertFalse(WorkFlow.texts(again.window.decorView).contains("糖尿病饮食要点"))
    }
}
