/*
 * Carries a member's IDs, room, profile and role as a Parcelable for passing between Android
 * components.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Omitted fields default to empty or zero; null stays allowed.
 */
@Parcelize
data class MemberX(
    val appId: String? = "",
    val customData: String? = "",
    val imUserId: String? = "",
    val outerUserId: String? = "",
    val outerUserType: Int? = 0,
    val roomId: String? = "",
    val avatar: String? = "",
    val nickname: String? = "",
    val outMemberRole: Int? = 0
):Parcelable
