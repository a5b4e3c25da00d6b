/*
 * Holds a simpler patient summary with a numeric age and gender as text; unlike PatientInfo, it is
 * not Parcelable.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class PatientInfoCustom(
    val age: Int = 0,
    val ageType: Int = 0,
    val gender: String? = "",
    var patientId: Long = 0,
    var patientName: String? = ""
)
