package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * Fields stay nullable because an explicit null in parsed data can still replace these non-null
 * defaults.
 */
data class ComplaintDTO(
    var complaintDetail: String? = "",// 详情
    var complaintDocumentId: String? = "", // 病例内容Id
    var complaintId: String? = "", // 主述id
    var extend: DTOExtend? = DTOExtend(), // 扩展信息 扩展
    var furtherUrl: List<String>? = arrayListOf(), // 文件链接 文件地址
    var imgUrl: List<String>? = arrayListOf(), // 图片链接  图片地址
    var patientId: String? = "", // 患者Id
    var providerId: String? = "", //  医生Id
    var userId: String? = ""// 用户Id

)
