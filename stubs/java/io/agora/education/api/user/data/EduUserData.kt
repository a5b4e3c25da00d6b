// Stand-in for Agora's EduSDK: users of a classroom.
package io.agora.education.api.user.data

enum class EduUserRole { TEACHER, STUDENT }

open class EduBaseUserInfo(val userUuid: String, val userName: String, val role: EduUserRole)

open class EduUserInfo(userUuid: String, userName: String, role: EduUserRole) : EduBaseUserInfo(userUuid, userName, role)

class EduUserEvent(val modifiedUser: EduUserInfo, val operatorUser: EduBaseUserInfo?)
