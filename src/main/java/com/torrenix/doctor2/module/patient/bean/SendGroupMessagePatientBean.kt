/*
 * Mutable, Serializable record of one patient's details and grouping; grouping fields have
 * defaults.
 */
package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

/**
 * Equality and hashing use every var field, so changing one inside a HashSet breaks lookups.
 */
data class SendGroupMessagePatientBean(
    var patientId: String?,
    var name: String?,
    var sex: String?,
    var age: String?,
    var masterUserId: String?,
    var groupingId: String? = "0",
    var groupingName: String? = ""
) : Serializable
