/*
 * A Serializable record of one inquiry, with its creation time as text, the diagnosis and the
 * medicine used.
 */
package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

data class PatientInquiryInfoBean(
    val createdAt: String,
    val diagnosis: String,
    val useMedicine: String
) : Serializable
