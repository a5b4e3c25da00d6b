package com.torrenix.baiji.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.baiji.createvideo.CreateVideoActivity
import com.torrenix.baiji.playvideo.PlayVideoActivity
import com.torrenix.baiji.share.ShareVideoActivity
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

/** J53: the workbench's 科普视频 entry shows the doctor's digital-human videos; a video deleted from the home-page list stays gone on reopening;
 *  a finished video plays and is shared; an unfinished one takes the doctor's script and goes on to generation;
 *  a project starts a new video, whose script with a chosen image and background goes on to generation. */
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
        again.finish()

        Thread.sleep(600)  // a user's pace: the app ignores a second link within 500 ms
        LoginFlow.click(WorkFlow.row(baiji.findViewById(R.id.vp2Video), "高血压的日常管理"))
        val play = WorkFlow.follow(PlayVideoActivity::class.java).get()
        LoginFlow.idleUntil("video loaded") { play.findViewById<View>(R.id.interceptClickView).visibility == View.GONE }
        Thread.sleep(600)  // a user's pace
        LoginFlow.click(play.findViewById(R.id.tvShareVideo))
        LoginFlow.click(WorkFlow.view(ShadowDialog.getLatestDialog().window!!.decorView, "我的患者").parent as View)
        WorkFlow.started(ShareVideoActivity::class.java)
        play.finish()

        Thread.sleep(600)  // a user's pace
        LoginFlow.click(WorkFlow.view(baiji.window.decorView, "未完成视频"))
        LoginFlow.click(WorkFlow.row(baiji.findViewById(R.id.vp2Video), "高血压患者如何限盐"))
        val create = WorkFlow.follow(CreateVideoActivity::class.java).get()
        LoginFlow.idleUntil("script step") { create.findViewById<View>(R.id.gpStep1).visibility == View.VISIBLE }
        create.findViewById<EditText>(R.id.scripEdit).setText("高血压患者每天食盐不超过5克，少吃腌制食品。")
        Thread.sleep(600)  // writing takes a user a while: the app drops a reload of the video within 200 ms of the last
        LoginFlow.click(create.findViewById(R.id.generateVideo))
        LoginFlow.idleUntil("script saved, video generating") { create.findViewById<TextView>(R.id.tv_title).text == "视频生成" }
        create.finish()

        Thread.sleep(600)  // a user's pace
        LoginFlow.click(WorkFlow.row(baiji.findViewById(R.id.rvBjTags), "慢病科普"))
        val draft = WorkFlow.follow(CreateVideoActivity::class.java).get()
        LoginFlow.idleUntil("new draft's script step") { draft.findViewById<View>(R.id.gpStep1).visibility == View.VISIBLE }
        val backgrounds = draft.findViewById<RecyclerView>(R.id.videoRv)
        LoginFlow.idleUntil("image and every project's backgrounds") {
            draft.findViewById<RecyclerView>(R.id.imageRv).adapter?.itemCount == 1 && backgrounds.adapter?.itemCount == 2 && backgrounds.childCount > 0
        }
        LoginFlow.click(backgrounds.getChildAt(0))
        draft.findViewById<EditText>(R.id.scripEdit).setText("服药期间请勿自行停药，有疑问先问医生。")
        Thread.sleep(600)  // writing takes a user a while
        LoginFlow.click(draft.findViewById(R.id.generateVideo))
        LoginFlow.idleUntil("new video generating") { draft.findViewById<TextView>(R.id.tv_title).text == "视频生成" }
    }
}
