/*
 * Parcelable patient profile whose fields are all nullable and mutable, defaulting to zero or an
 * empty string.
 */
package com.torrenix.ludekang.patient.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

 @Parcelize
 data class PatientInfo(
    var age: Int? = 0,
    var allergicHistory: String? = "",
    var allergicHistoryDetail: String? = "",
    var birthday: String? = "",
    var diseaseHistoryDetail: String? = "",
    var gender: Int? = 0,
    var height: String? = "",
    var id: String? = "",
    var patientName: String? = "",
    var patientRealTag: String? = "",
    var relationType: Int? = 0,
    var weight: String? = ""
): Parcelable
