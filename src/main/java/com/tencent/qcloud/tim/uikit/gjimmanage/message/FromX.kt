/*
 * Immutable data class with a nullable avatar, member account id, member id, nickname and member
 * role.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FromX(
    val avatar: String? = "",
    val memberAccountId: String? = "",
    val memberId: String? = "",
    val nickname: String? = "",
    val memberRole: Int? = 0
) : Parcelable
