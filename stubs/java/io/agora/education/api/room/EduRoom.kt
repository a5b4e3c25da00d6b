// Stand-in for Agora's EduSDK: a classroom kept in memory in this process; members joined to the same room uuid see each other's users, streams and chat; nobody starts the class here, so its state stays INIT.
package io.agora.education.api.room

import android.os.Handler
import android.os.Looper
import io.agora.education.api.EduCallback
import io.agora.education.api.manager.EduManager
import io.agora.education.api.room.data.EduRoomInfo
import io.agora.education.api.room.data.EduRoomState
import io.agora.education.api.room.data.EduRoomStatus
import io.agora.education.api.room.listener.EduRoomEventListener
import io.agora.education.api.stream.data.EduStreamEvent
import io.agora.education.api.stream.data.EduStreamInfo
import io.agora.education.api.user.EduStudent
import io.agora.education.api.user.data.EduUserEvent
import io.agora.education.api.user.data.EduUserInfo
import io.agora.education.api.user.data.EduUserRole

class EduRoom internal constructor(val roomInfo: EduRoomInfo, private val manager: EduManager) {
    val roomStatus = EduRoomStatus(EduRoomState.INIT)
    var eventListener: EduRoomEventListener? = null
    var localUser: EduStudent? = null
        private set

    fun getFullUserList(): List<EduUserInfo> = members().mapNotNull { it.localUser?.userInfo }

    fun getFullStreamList(): List<EduStreamInfo> = members().mapNotNull { it.localUser?.stream }

    fun joinClassroom(callback: EduCallback<EduStudent>) = joinClassroomAs(EduUserRole.STUDENT, callback)

    /** Joins in [role]; the app joins as a student, a test's remote participant may join as the teacher. */
    fun joinClassroomAs(role: EduUserRole, callback: EduCallback<EduStudent>) {
        if (localUser != null) return post { callback.onFailure(2, "JOIN_CHANNEL_ERR_JOIN_SAME_CHANNEL_TOO_OFTEN: ${roomInfo.roomUuid}") }
        val others = members().toList()
        val student = EduStudent(EduUserInfo(manager.options.userUuid, manager.options.userName, role), this)
        localUser = student
        rooms.getOrPut(roomInfo.roomUuid) { mutableListOf() }.add(this)
        post {
            eventListener?.onRemoteUsersInitialized(others.mapNotNull { it.localUser?.userInfo }, this)
            eventListener?.onRemoteStreamsInitialized(others.mapNotNull { it.localUser?.stream }, this)
            callback.onSuccess(student)
        }
        toOthers { l, r -> l.onRemoteUsersJoined(listOf(student.userInfo), r) }
    }

    fun leave() {
        val student = localUser ?: return
        rooms[roomInfo.roomUuid]?.remove(this)
        localUser = null
        student.stream?.let { s -> toOthers { l, r -> l.onRemoteStreamsRemoved(listOf(EduStreamEvent(s, student.userInfo)), r) } }
        toOthers { l, r -> l.onRemoteUserLeft(EduUserEvent(student.userInfo, student.userInfo), r) }
    }

    internal fun toOthers(event: (EduRoomEventListener, EduRoom) -> Unit) {
        for (other in members()) if (other !== this) other.eventListener?.let { l -> post { event(l, other) } }
    }

    private fun members(): List<EduRoom> = rooms[roomInfo.roomUuid].orEmpty()

    companion object {
        private val rooms = HashMap<String, MutableList<EduRoom>>()
        private val main = Handler(Looper.getMainLooper())
        internal fun post(action: () -> Unit) {
            main.post(action)
        }
    }
}
