/*
 * Parcelable visit form: id, form key, title, and a list of non-null form items.
 */
package com.torrenix.ludekang.patient.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PatientVisitInfo(
    var formItem: List<FormItem>? = arrayListOf(),
    var id: String? = "",
    var formKey: String? = "",
    var title: String? = ""
):Parcelable
