package com.torrenix.doctor2.module.education

import androidx.recyclerview.widget.RecyclerView
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import io.agora.education.classroom.ReplayActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J42: the doctor opens the project's replays, plays an ended class (its row shows the meeting time) and reads its chat. */
@RunWith(RobolectricTestRunner::class)
class ReplayTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun watchReplay() {
        val list = LiveClassFlow.meetingList()
        // The dialog on the meeting list is dismissed with its "取消" button before any tab is
        // clicked.
        LoginFlow.click(LiveClassFlow.dialogView("取消"))
        LoginFlow.click(AppFlow.view(list.findViewById(R.id.magic_indicator), "精彩回放"))
        // The replay list belongs to the single PBMeetingListFragment in the activity's fragment
        // manager. single() fails the test if there is no such fragment or more than one.
        val replays = list.supportFragmentManager.fragments.filterIsInstance<PBMeetingListFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val row = AppFlow.row(replays, "会议时间：2025-12-20 19:00-20:30")
        // A live label on the row would mean the class has not ended, so the label must be absent
        // before the row is opened.
        assertFalse("直播中" in AppFlow.texts(row))  // an ended class is not live
        LoginFlow.click(row)
        val replay = LiveClassFlow.opened(ReplayActivity::class.java)
        val player = replay.findViewById<VideoPlayerView>(R.id.exo_play_context_id)
        // Playback loads later, so the test waits for the player's current item to point at the
        // replay video. While there is no item, the safe call chain ends in null, toString() gives
        // "null", and the wait goes on.
        LoginFlow.idleUntil("the replay video") { player.playerView.player?.currentMediaItem?.playbackProperties?.uri.toString() == "https://static.example/replay/7002.mp4" }
        AppFlow.view(player, "2型糖尿病的用药选择")
        // The chat is reached through the indicator's "聊天" tab. Its messages arrive later, so the
        // check also waits.
        LoginFlow.click(AppFlow.view(replay.findViewById(R.id.indicator), "聊天"))
        LoginFlow.idleUntil("the class chat") { LiveClassFlow.find(replay.findViewById(R.id.layout_chat_room), "今晚讲2型糖尿病的用药选择").isNotEmpty() }
    }
}
