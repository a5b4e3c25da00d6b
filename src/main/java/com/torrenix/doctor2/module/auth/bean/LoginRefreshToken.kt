package com.torrenix.doctor2.module.auth.bean

/**
 * TokenBean
 */
data class LoginRefreshToken(
    var accessToken: String? = "",
    var businessId: String? = "",
    var expiresIn: Int? = 0,
    var isInitialPass: String? = "",
    var jti: String? = "",
    var loginCreatedDate: String? = "",
    var loginName: String? = "",
    var name: String? = "",
    var phone: String? = "",
    var refreshToken: String? = "",
    var roles: String? = "",
    var scope: String? = "",
    var status: String? = "",
    var tokenType: String? = "",
    var type: String? = "",
    var unionId: String? = "",
    var userId: String? = ""
)
