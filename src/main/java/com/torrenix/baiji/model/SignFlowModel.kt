/*
 * Wraps a nullable list of nullable FileUrl entries as a Parcelable value.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SignFlowModel(
        val fileUrlList: List<FileUrl?>?
) : Parcelable
