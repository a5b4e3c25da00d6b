// Stand-in for Agora's EduSDK: init checks the options; classrooms are kept in memory in this process (no Agora service here).
package io.agora.education.api.manager

import io.agora.education.api.EduCallback
import io.agora.education.api.manager.listener.EduManagerEventListener
import io.agora.education.api.room.EduRoom
import io.agora.education.api.room.data.EduRoomInfo
import io.agora.education.api.room.data.RoomCreateOptions

class EduManager private constructor(val options: EduManagerOptions) {
    var eduManagerEventListener: EduManagerEventListener? = null

    fun createClassroom(config: RoomCreateOptions): EduRoom = EduRoom(EduRoomInfo(config.roomUuid, config.roomName), this)

    companion object {
        @JvmStatic
        fun init(options: EduManagerOptions, callback: EduCallback<EduManager>) {
            if (options.appId.isEmpty() || options.userUuid.isEmpty()) callback.onFailure(1, "appId and userUuid are required")
            else callback.onSuccess(EduManager(options))
        }
    }
}
