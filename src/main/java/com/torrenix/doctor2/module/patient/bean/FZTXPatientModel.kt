/*
 * Patient entry in the remind-patient list response, Parcelable via @Parcelize.
 */
package com.torrenix.doctor2.module.patient.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * All fields are nullable strings, age included.
 */
@Parcelize
data class FZTXPatientModel(
    val age: String?,
    val patientId: String?,
    val patientName: String?,
    val remindStatus: String?,
    val diagnoseLable: String?,
    val sex: String?,
    val masterUserId: String?,
    val validStatus: String?,
    val name: String?
) : Parcelable
