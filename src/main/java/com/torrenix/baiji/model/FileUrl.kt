/*
 * Parcelable pair of a nullable bizSubId and fileUrl.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FileUrl(
    val bizSubId: String?,
    val fileUrl: String?
) : Parcelable
