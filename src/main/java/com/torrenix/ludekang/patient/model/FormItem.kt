/*
 * Parcelable form field with label, value, title, a show flag and sort, index and type numbers,
 * each nullable with a default.
 */
package com.torrenix.ludekang.patient.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FormItem(
    var label: String? = "",
    var show: Boolean? = false,
    var sort: Int? = 0,
    var value: String? = "",
    var title: String? = "",
    var index: Int? = 0,
    var type: Int? = 1
) : Parcelable
