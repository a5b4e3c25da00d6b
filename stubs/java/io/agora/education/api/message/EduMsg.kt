// Stand-in for Agora's EduSDK: a text message with its sender.
package io.agora.education.api.message

import io.agora.education.api.user.data.EduBaseUserInfo

class EduMsg(val fromUser: EduBaseUserInfo?, val message: String, val timestamp: Long)
