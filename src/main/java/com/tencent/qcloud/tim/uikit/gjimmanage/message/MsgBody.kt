/*
 * Parcelable message content and type; Gson reads and writes MsgContent through KeepStringAdapter,
 * not its default adapter.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MsgBody(
    @JsonAdapter(KeepStringAdapter::class)
    var MsgContent: String? = null,
    var MsgType: String? = null
) : Parcelable
