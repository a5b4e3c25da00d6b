package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * 患者咨询病历信息
 */
data class ComplaintModel(
    val complaintDetail: String? = "",//患者主诉
    val type: String? = "",
    val complaintDocumentId: Long = 0,//患者资料id
    val complaintId: Long? = 0,//主诉id
    val preMedicines: MutableList<String>? = mutableListOf(),//用药
    val patientName: String? = "",//患者名称
    val sex: Int? = 1,//患者性别
    val age: String? = "",//患者年龄
    val ageType: Int? = 0,//患者年龄单位
    val serviceName: String = "图文问诊", //服务名称字段
    val extend: Extend? = null,
    val imgUrl: MutableList<String>? = mutableListOf(),//图片
    val furtherUrl: MutableList<String>? = mutableListOf(),//图片
    val patientId: Long? = 0,//患者id
    val providerId: Long? = 0,
    val userId: Long? = 0,
    val idCardAuth: Int? = 0,
    val serviceId: String? = "",
    val title: String? = null,
    val source: String? = "",//发起渠道
    var contactCardType: Int? = 0,//关联证件类型
    var contactCardNoSafe: String? = "",//关联人身份证号
    var contactName: String? = "",//关联人名称
    var contactGuardian: Int? = 0,//被关联人身份
    val weight: String? = "",//体重
    val pregnancy: String? = ""//是否怀孕
)
