/*
 * Parcelable value of nullable id, name, status, type, weight and criteria content text.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EntryCriteriaUser(
    val id: Int?,
    val name: String?,
    val status: Int?,
    val type: String?,
    val userCriteriaContent: String?,
    val weight: Int?
):Parcelable
