/*
 * Holds six non-null, mutable text fields as a Parcelable value, each defaulting to an empty
 * string.
 */
package com.torrenix.doctor2.module.mine.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserActionItems(
    var code: String = "",
    var collectionInfo: String = "",
    var name: String = "",
    var purpose: String = "",
    var remarks: String = "",
    var scene: String = "",
) :Parcelable
