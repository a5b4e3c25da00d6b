/*
 * Parcelable channel code and value; Gson reads and writes channelValue through the
 * Json2StringSerialize adapter rather than its default string handling.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Channel(
    val channelCode: String? = "", // WECHAT 微信
    @JsonAdapter(value = Json2StringSerialize::class)
    val channelValue: String? = ""
) : Parcelable
