/*
 * Joins a live class from the workbench's project entry, then plays the speaker as a second EDU
 * SDK user in the same room. That user joins as teacher with a stream, sends a chat message and
 * leaves. The test waits for the doctor's room screen to show and then drop each of these, and
 * finally leaves through the back button and its confirm dialog. Ignore supplies no-op callbacks
 * for calls whose outcome is read from the screen instead.
 */
package com.torrenix.doctor2.module.education

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import io.agora.education.EduApplicationManager
import io.agora.education.api.EduCallback
import io.agora.education.api.manager.EduManager
import io.agora.education.api.manager.EduManagerOptions
import io.agora.education.api.room.EduRoom
import io.agora.education.api.room.data.RoomCreateOptions
import io.agora.education.api.stream.data.LocalStreamInitOptions
import io.agora.education.api.user.EduStudent
import io.agora.education.api.user.data.EduUserRole
import io.agora.education.classroom.LargeClassActivity2
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J41: from the workbench's live-class project, the doctor joins a live class, sees the speaker come and go, reads the chat and leaves. */
@RunWith(RobolectricTestRunner::class)
class LiveClassTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun joinLiveClass() {
        val list = LiveClassFlow.meetingList()
        // meetingList leaves the sign request dialog open; it is dismissed before the list can be
        // used.
        LoginFlow.click(LiveClassFlow.dialogView("取消"))
        val meetings = list.supportFragmentManager.fragments.filterIsInstance<MeetingListFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        LoginFlow.click(AppFlow.row(meetings, "主讲人：张华"))
        val room = LiveClassFlow.opened(LargeClassActivity2::class.java)
        // The room has joined once its main room has a local user.
        LoginFlow.idleUntil("joined") { room.mainEduRoom?.localUser != null }

        // the speaker joins with a camera, says hello in the chat and leaves; then the doctor leaves
        var teacher: EduStudent? = null
        // lateinit because the room is only created inside the init callback, before it is used
        // below.
        lateinit var speakerRoom: EduRoom
        // A second manager instance, with its own user id and name, acts as the speaker in the
        // same app.
        EduManager.init(EduManagerOptions(RuntimeEnvironment.getApplication(), EduApplicationManager.getAppId(), "LEC40001", "张华"), object : EduCallback<EduManager> {
            override fun onSuccess(res: EduManager?) {
                speakerRoom = res!!.createClassroom(RoomCreateOptions("room7001", "高血压的规范化管理", 2))
                // The anonymous Ignore subclass keeps the joined user so the steps below can drive
                // it.
                speakerRoom.joinClassroomAs(EduUserRole.TEACHER, object : Ignore<EduStudent>() { override fun onSuccess(res: EduStudent?) { teacher = res } })
            }
            override fun onFailure(code: Int, msg: String?) {}
        })
        // The join is reported through callbacks, so the test waits until the teacher is set.
        LoginFlow.idleUntil("speaker") { teacher != null }
        // The speaker's stream is what makes the name show in the speaker container.
        teacher!!.initOrUpdateLocalStream(LocalStreamInitOptions("40001", "张华", true, true), Ignore())
        val speakers = room.findViewById<ViewGroup>(R.id.layout_speaker_container)
        LoginFlow.idleUntil("speaker's video") { LiveClassFlow.find(speakers, "张华").isNotEmpty() }
        // Switches to the chat tab so the chat list is showing when the message arrives.
        LoginFlow.click(AppFlow.view(room.findViewById(R.id.indicator), "聊天"))
        teacher!!.sendRoomChatMessage("大家好，会议马上开始", Ignore())
        LoginFlow.idleUntil("chat message") { LiveClassFlow.find(room.findViewById(R.id.layout_chat_room), "大家好，会议马上开始").isNotEmpty() }
        speakerRoom.leave()
        // The speaker's leaving must remove the name from the speaker container.
        LoginFlow.idleUntil("speaker gone") { LiveClassFlow.find(speakers, "张华").isEmpty() }
        LoginFlow.click(room.findViewById(R.id.iv_back))
        // Back asks for confirmation, and only "离开" finishes the room.
        LoginFlow.click(LiveClassFlow.dialogView("离开"))
        assertTrue(room.isFinishing)
    }

    /**
     * A no-op callback; open so it can be subclassed to capture one result.
     */
    private open class Ignore<T> : EduCallback<T> {
        override fun onSuccess(res: T?) {}
        override fun onFailure(code: Int, msg: String?) {}
    }
}
