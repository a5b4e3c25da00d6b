/*
 * Parcelable item code with an open status and description; @Parcelize generates the Parcel
 * writing and reading.
 */
package com.torrenix.doctor2.permission.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecommendationBean(
        var itemCode : String? = "",
        var openStatus : Int? = 0,
        var statusDesc : String? = "",
) : Parcelable
