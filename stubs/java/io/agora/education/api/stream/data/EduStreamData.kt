// Stand-in for Agora's EduSDK: media streams of a classroom.
package io.agora.education.api.stream.data

import io.agora.education.api.user.data.EduBaseUserInfo

enum class VideoSourceType { CAMERA, SCREEN }

enum class EduStreamStateChangeType { Video, Audio, VideoAudio }

open class EduStreamInfo(
    val streamUuid: String,
    val streamName: String?,
    val videoSourceType: VideoSourceType,
    val hasVideo: Boolean,
    val hasAudio: Boolean,
    val publisher: EduBaseUserInfo
)

class EduStreamEvent(val modifiedStream: EduStreamInfo, val operatorUser: EduBaseUserInfo?)

class LocalStreamInitOptions(val streamUuid: String, val streamName: String?, val enableCamera: Boolean, val enableMicrophone: Boolean)
