/*
 * Carries one patient's detail fields as a Serializable data value, so the whole record can be
 * written and read back through Java serialization.
 */
package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

/**
 * Only inquiryInfoList, isFocus, remark and tagName can be reassigned, and only extend accepts
 * null; serializing fails unless every inquiryInfoList element is itself Serializable.
 */
data class PatientDetailBean(
    val extend: String?,
    val groupingId: String,
    val groupingName: String,
    var inquiryInfoList:List<Any>,
    var isFocus: String,
    val patientAge: String,
    val patientId: String,
    val patientName: String,
    val patientSex: String,
    var remark: String,
    var tagName: String,
    val userId:String,
    val masterUserId:String,
    val unionId:String,
    val groupId:String,
):Serializable
