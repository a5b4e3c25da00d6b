/*
 * Parcelable room query result whose fields default to empty strings or zero, so a no-argument
 * instance can be built, as RoomInfo does.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RoomQueryResVO(
    val appId: String? = "",
    val customData: String? = "",
    val expireTimestamp: Int? = 0,
    val id: Long? = 0,
    val roomId: String? = "",
    val roomName: String? = "",
    val roomType: String? = "",
    val source: String? = "",
    val startTimestamp: Long = 0
) : Parcelable
