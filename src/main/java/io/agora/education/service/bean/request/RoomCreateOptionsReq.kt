/*
 * Builds the body for creating a classroom by copying the room name and type from
 * RoomCreateOptions.
 */
package io.agora.education.service.bean.request

import io.agora.education.api.room.data.RoomCreateOptions

/** Body of CommonService.createClassroom. */
class RoomCreateOptionsReq(val roomName: String, val roomType: Int) {
    companion object {
        /**
         * Lets Java call convertRoomCreateOptions on the class without going through Companion.
         */
        @JvmStatic
        fun convertRoomCreateOptions(options: RoomCreateOptions) = RoomCreateOptionsReq(options.roomName, options.roomType)
    }
}
