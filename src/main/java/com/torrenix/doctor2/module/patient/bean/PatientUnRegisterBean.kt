package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

/**
 * 微信未注册用户
 */
data class PatientUnRegisterBean
(
    val age: String,
    val baseId: Int,
    val createdAt: Long,
    val diagnosisResultDTOList: List<Any>,
    val diseaseCode: String,
    val diseaseName: String,
    val formatCreatedAt: String,
    val groupId: String,
    val mobileNo: String,
    val name: String,
    val offOpenId: String,
    val platformUserId: String,
    var remark: String,
    val sex: String,
    val sufferOperatorId: String,
    val suffererOpenId: String,
    val userId: String,
    val wechatId: String,
    val wechatImg: String
):Serializable
