/*
 * Parcelable image record holding nullable ids, status and url, plus isSelect.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BaijiHumanImage(
    val id: String?,
    val imageId: String?,
    val projectId: String?,
    val status: String?,
    val url: String?,
    var isSelect: Boolean = false,
    val userId: String?
):Parcelable
