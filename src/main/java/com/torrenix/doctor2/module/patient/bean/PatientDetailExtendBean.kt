/*
 * Holds one patient's detail record as immutable values: identity, contact, store, body
 * measurements and medical history. Implementing Serializable lets the whole record travel through
 * Java serialization.
 */
package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

/**
 * Only the two history texts, sex and patientName may be null, and they default when omitted;
 * every other field must be supplied and be non-null.
 */
data class PatientDetailExtendBean(
    val age: Int,
    val ageType: Int,
    val allergicHistoryDetail: String? = "",//过敏史
    val birthday: String,
    val businessId: Int,
    val businessName: String,
    val diseaseHistoryDetail: String? = "",//既往史
    val sex: Int? = 0,
    val height: String,
    val weight: String,
    val gender: Int,
    val gmtCreate: Long,
    val gmtUpdate: Long,
    val id: Int,
    val idCardAuth: Int,
    val idCardNo: String,
    val idCardNoSafe: String,
    val masterUserId: Long,
    val masterUserPhone: String,
    val month: Int,
    val patientName: String? = "",
    val phoneNo: String,
    val phoneNoSafe: String,
    val relationType: Int,
    val source: Int,
    val status: Int,
    val storeId: Long,
    val storeName: String,
    val terminatedEmployeeDataFlag: Int,
    val version: Int
) : Serializable
