package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

/**
 * 患者随访信息
 */
data class PatientVisistInfoBean(
    val followBy: Long,              //随访人ID
    val city: String,
    val estimatedCompletionTime: String,            //'完成日期',
    val followName: String,           //随访人姓名',
    val province: String,
    val storeName: String,            //门店名称',
    val subject: String,             //标题',
    val id: String,               //随访计划ID',
    val followBriefSummaryStatus: Int,//随访简报状态
) : Serializable
