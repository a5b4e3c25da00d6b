// Stand-in for Agora's EduSDK: classroom info, state and creation options.
package io.agora.education.api.room.data

open class EduRoomInfo(val roomUuid: String, val roomName: String)

enum class EduRoomState { INIT, START, END }

enum class EduRoomChangeType

class EduRoomStatus(val courseState: EduRoomState)

class RoomCreateOptions(val roomUuid: String, val roomName: String, val roomType: Int)

enum class RoomType(val value: Int) { LARGE_CLASS(2) }
