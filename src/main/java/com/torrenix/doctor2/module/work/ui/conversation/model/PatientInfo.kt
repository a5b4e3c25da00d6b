/*
 * Holds one patient's profile as a Parcelable data class that can be passed between Android
 * components. Every field has a default, so an empty instance can be built. A static helper turns
 * a numeric gender code into a display label.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlin.jvm.JvmStatic

/**
 * Desc: 患者信息
 */
@Parcelize
data class PatientInfo(
    var age: String? = "",
    var ageType: Int? = 0,
    var avatar: String? = "",
    var gender: Int? = 0,
    var patientId: Long? = 0,
    var patientName: String? = "",
    var patientUserId: Long = 0,
    /** 微信id  */
    var wechatId: String? = "",
    var baseId: String? = "",
    var suffererOpenId: String? = "",
    /** 病历  */
    var diseaseHistoryDetail: String? = "",
    /** 过敏史  */
    var allergicHistoryDetail: String? = "",
    var contactCardType: Int? = 0,
    /** 身份证 */
    var contactCardNoSafe: String? = "",
    /** 监护人姓名 */
    var contactName: String? = "",
    /** 是否有监护人 */
    var contactGuardian: Int? = 0,
    /** 体重 */
    val weight: String? = "",
    /** 证件类型  */
    var certificateType: String? = ""


) : Parcelable {

    companion object {

        @JvmStatic
        fun getFormatSex(gender: Int): String {

            // Only 1 and 2 map to male and female; 0 (the gender field's default) or any other
            // code gives unknown.
            val sSex = when (gender) {
                1 -> "男"
                2 -> "女"
                else -> {
                    "未知"
                }
            }
            return sSex
        }
    }

}
