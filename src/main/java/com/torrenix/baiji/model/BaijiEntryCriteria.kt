/*
 * Entry-criteria data that @Parcelize makes Parcelable for passing between Android components.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BaijiEntryCriteria(
    val description: String?,
    val entryCriteriaUserList: List<EntryCriteriaUser?>?,
    val icon: List<String>?,
    val name: String?,
    val projectId: Int?,
    val taskCount: Int?,
    val userCount: Int?
): Parcelable
