/*
 * Parcelable record of a disease form: its id, form key and nullable form items.
 */
package com.torrenix.ludekang.patient.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PatientDiseaseInfo(
    var formItem: List<FormItem?>? = emptyList(),
    var id: String? = "",
    var formKey: String? = ""
):Parcelable
