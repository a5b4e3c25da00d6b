package com.torrenix.doctor.module.chat.bean

import java.io.Serializable

/**
 * 患者端发起的快速问诊消息实体
 */
class PatientQuickConsultationMessageBean: Serializable {
    /**
     * 问诊标题
     */
    val title: String? = null
    /**
     * 问诊类型
     */
    val businessType:String? = null
    /**
     * 问诊编号
     */
    val serverId: String? = null
    /**
     * 患者名字
     */
    val patientName:String? = null
    /**
     * 患者性别
     */
    val patientSex:String? = null
    /**
     * 患者年龄
     */
    val patientAge:String? = null
}
