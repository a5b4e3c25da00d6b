package com.torrenix.doctor2.module.patient.bean

/**
 * Answer of queryPatientFollowRecord: one page of a patient's follow-up records.
 */
data class PatientVisistOutBean(val listData: List<PatientVisistInfoBean>? = null)
