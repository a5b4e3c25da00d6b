package com.torrenix.doctor2.module.work.message

import com.torrenix.doctor.app.Router
import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import io.agora.education.classroom.VhallDetailActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J15: the workbench's bell opens the message categories; a message opens the meeting it links; reading one category leaves one unread; 全部处理 reads the rest. */
@RunWith(RobolectricTestRunner::class)
class AppMessageTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun readingACategoryMarksItRead() {
        val work = WorkFlow.workbench()
        LoginFlow.click(work.iv_notice)
        val list = WorkFlow.follow(AppMessageListActivity::class.java)
        LoginFlow.idleUntil("unread count") { list.get().tv_title.text.toString() == "消息(2)" }
        LoginFlow.click(WorkFlow.row(list.get().recyclerView, "直播提醒"))
        list.pause()
        val detail = WorkFlow.follow(AppMessageDetailListActivity::class.java).get()
        LoginFlow.click(WorkFlow.row(detail.recyclerView, "您报名的公开课将于今晚8点开始。"))
        WorkFlow.started(VhallDetailActivity::class.java)  // the message's link opens its meeting
        detail.finish()
        list.resume()
        LoginFlow.idleUntil("one category unread") { list.get().tv_title.text.toString() == "消息(1)" }
        LoginFlow.click(list.get().tv_deal_all)
        LoginFlow.idleUntil("all read") { list.get().tv_title.text.toString() == "消息" }

        Thread.sleep(600)  // a user's pace: the app ignores a second link within 500 ms
        Router.getInstance().navigate(AppMessageListActivity.TAG)  // each route opens its own screen
        WorkFlow.started(AppMessageListActivity::class.java)
        Thread.sleep(600)
        Router.getInstance().navigate(AppMessageDetailListActivity.TAG)
        WorkFlow.started(AppMessageDetailListActivity::class.java)
    }
}
