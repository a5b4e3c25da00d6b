/*
 * Parcelable background record in which every field is nullable except isSelect.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BaijiHumanBackground(
    val backgroundId: String?,
    val id: String?,
    var isSelect: Boolean = false,
    val projectId: String?,
    val status: String?,
    val url: String?
):Parcelable
