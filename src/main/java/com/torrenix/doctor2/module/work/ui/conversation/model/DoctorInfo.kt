/*
 * Holds a doctor's identity, department and title as required non-null strings.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class DoctorInfo(
    val department: String,
    val doctorId: String,
    val doctorName: String,
    val title: String
)
