// Stand-in for Agora's EduSDK: error codes the app compares with (409: the room exists already).
package io.agora.education.api.statistics

enum class AgoraError(val value: Int) { ROOM_ALREADY_EXISTS(409) }
