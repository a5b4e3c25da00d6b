/*
 * One agreement's sign status from getPrivacySignList; every field is nullable, defaulting to 0 or
 * an empty string.
 */
package com.torrenix.doctor2.permission.model

data class PrivacyAgreementSignModel(

    // 新文本版本号
    var newVersionNum : Int? = 0,

    // 协议编码
    var protocolCode : String? = "",

    // 已签版本号
    var signedVersionNum : Int? = 0,

    // 更新提示
    var updatePrompt : String? = "",

    // 更新时间
    var updateTime : Long? = 0,
)
