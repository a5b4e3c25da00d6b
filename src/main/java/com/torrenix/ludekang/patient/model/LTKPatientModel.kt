/*
 * Parcelable patient record linking a form key and submit record id to operator, target and user
 * ids plus a nested PatientInfo; every field has a default, so it can be built with no arguments.
 */
package com.torrenix.ludekang.patient.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LTKPatientModel(
    var formKey: String? = "",
    var formSubmitRecordId: String? = "",
    var id: String? = "",
    var operatorId: String? = "",
    var operatorName: String? = "",
    var patientInfo: PatientInfo? = PatientInfo(),
    var subjectId: String? = "",
    var targetId: String? = "",
    var targetName: String? = "",
    var userId: String? = "",
    var userType: String? = ""
) : Parcelable
