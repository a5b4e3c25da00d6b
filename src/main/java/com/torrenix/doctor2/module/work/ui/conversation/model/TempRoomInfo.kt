package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 临时通话 -房间信息
 */

@Parcelize
data class TempRoomInfo(var channelList:List<Channel>? = null, var memberList:MutableList<MemberX>? = null, var roomInfo : RoomQueryResVO? = null) : Parcelable
