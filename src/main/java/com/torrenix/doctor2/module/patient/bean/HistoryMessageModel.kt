/*
 * One past group message from the history list endpoint, Parcelable via @Parcelize.
 */
package com.torrenix.doctor2.module.patient.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * All properties are mutable and default to null.
 */
@Parcelize
data class HistoryMessageModel(
    var massMsgId: String? = null,
    var content: String? = null,
    var imgs: List<String>? = null,
    var preTenReceiverNames: List<String>? = null,
    var receiverCount: Int? = null,
    var sendTime: String? = null,
) : Parcelable
