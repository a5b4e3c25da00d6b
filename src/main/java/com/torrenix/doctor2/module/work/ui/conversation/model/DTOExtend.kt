/*
 * Mutable holder for extended conversation data, with every field optional.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import com.torrenix.doctor2.module.patient.bean.PatientDetailExtendBean

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class DTOExtend(
    var covidSymptomArr: List<CovidSymptomArr>? = listOf(),//疾病症状数组信息
    var patientInfo: PatientDetailExtendBean? = null,
    var prescriptionNo: String? = null,
    var rp: String? = null,
    var serviceId: String? = null
)
