/*
 * Bundles required doctor details and complaint patient info into one extension object.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class Extend(
    val doctorInfo: DoctorInfo,
    val patientInfo: ComplaintPatientInfo
)
