/*
 * Parcelable room record whose channel entries are looked up by code to yield group and RTC
 * identifiers.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RoomInfo(
    var channelList: List<Channel>? = ArrayList(),
    var memberList: List<MemberX>? = ArrayList(),
    var roomId: String? = "",
    var roomQueryResVO: RoomQueryResVO? = RoomQueryResVO(),
    var roomType: String? = ""
) : Parcelable {
    /**
     * Returns the first "GP" channel's value, or an empty string if the list is null or has no
     * match.
     */
    fun getGroupId(): String {
        return channelList?.find { it.channelCode == "GP" }?.channelValue ?: ""
    }

    fun getRTCRoomId(): String {
        return channelList?.find { it.channelCode == "RTC" }?.channelValue ?: ""
    }
}
