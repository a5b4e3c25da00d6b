/*
 * Parcelable consultation details from the server; the prescription field defaults to an empty
 * JSON array string.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServerInfo(
    val serverStatus: Int? = 0,
    val rp: String? = "[]",//处方
    val medicationId: String? = "",//购药id
    val description: String? = "",//炎症描述
):Parcelable
