package com.torrenix.doctor2.module.auth.bean

/**
 * Answer of /api/user/info/doctor after a login: the doctor's type, tokens and ids.
 */
data class LoginTokenBean(
    val doctorType: Int = 0,
    val token: String? = null,
    val mbToken: String? = null,
    val doctorId: Long = 0,
    val hSRoleId: String? = null,
    val operatorId: String? = null,
    val hospitalDTOList: List<Any>? = null,
    val isInWhiteList: Boolean = false,
    val isSwitchVersionPermissions: Boolean? = null
)
