/*
 * Parcelable holder for the dialog's title, message, input hint and left and right button labels,
 * each nullable and defaulting to an empty string.
 */
package com.torrenix.component.commonComponent.dialog.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DialogDataModel(
    val titleText: String? = "",
    val contentText: String? = "",
    val hideText: String? = "",
    val leftText: String? = "",
    val rightText: String? = ""
) : Parcelable
