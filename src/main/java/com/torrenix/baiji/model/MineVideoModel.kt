/*
 * Parcelable page of nullable VideoRow rows, with the total kept as a string.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MineVideoModel (val rows: List<VideoRow>?, val total: String?) : Parcelable
