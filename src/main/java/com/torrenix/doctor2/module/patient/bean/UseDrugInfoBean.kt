package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

/**
 * 用药
 */
data class UseDrugInfoBean(
    val buyMedicineCount: Int,              //'购药次数',
    val lasttBuyTime: String,                  //'最后一次购买日期',
    val medicineCode: String,               //'药品编码',
    val medicineCommonName: String,               //'通用名',
    val medicineStartTime: String,            //用药开始时间',
    val residualDay: String            //'剩余药品天数',
) : Serializable
