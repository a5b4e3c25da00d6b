/*
 * Holds one chat message of an inquiry as a Parcelable data class, so it can be passed between
 * Android components; getMsgData turns the msgTime text into a Date.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.parcel.Parcelize

/**
 * @description 说明：消息实体
 */
@Parcelize
data class IMMessageRoot(
        val extra: String? = "",
        val from: FromX?,
        val id: String? = "",
        val inquiryId: Long,
        val roomId: String? = "",
        var msgBody: List<MsgBody>? = null,
        var msgTime: String? = null,
        var medicalOrderId: Long = 0,
        val status: Int? = 0,
        val type: Int? = 0,
        val msgSeq: Long? = 0,
        var msgSeq2: Long? = 0
) : Parcelable {
    var sdf: SimpleDateFormat? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun getMsgData(): Date? {
        if (sdf == null) {
            sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }
        // A null msgTime returns null. Text that does not match the yyyy-MM-dd HH:mm:ss pattern
        // makes parse throw ParseException. sdf is a public var and may have been set to null, so
        // it is rebuilt above before use.
        return sdf?.parse(msgTime ?: return null)
    }
}
