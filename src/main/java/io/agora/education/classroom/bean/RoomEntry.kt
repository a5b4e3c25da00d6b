package io.agora.education.classroom.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The classroom a meeting opens: room, the user who joins it and the user's stream uid. */
@Parcelize
class RoomEntry(
    @JvmField var roomUuid: String = "",
    @JvmField var roomName: String = "",
    @JvmField var roomType: Int = 0,
    @JvmField var userUuid: String = "",
    @JvmField var userName: String = "",
    @JvmField var streamUid: Int = 0,
) : Parcelable
