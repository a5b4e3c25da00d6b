package com.torrenix.doctor.module.main.bean

import java.io.Serializable

/**
 * 群聊消息实体类
 */
data class HistoryGroupMessageBean(
    val patientNames:String?,
    val context:String?,
    val images:MutableList<String>?,
    val msgTime: String?,
    val patientNumber:Int ): Serializable
