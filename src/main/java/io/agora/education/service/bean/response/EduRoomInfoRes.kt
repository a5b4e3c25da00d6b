/*
 * Room info response that adds a read-only creation time to the uuid and name passed up to
 * EduRoomInfo.
 */
package io.agora.education.service.bean.response

import io.agora.education.api.room.data.EduRoomInfo

class EduRoomInfoRes(roomUuid: String, roomName: String, val createTime: Long)
    : EduRoomInfo(roomUuid, roomName)
