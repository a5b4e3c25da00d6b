/*
 * Carries nullable app ids, path, QR code and URL as one Parcelable value.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DalsaVexDTO (
    val appId: String?,
    val appOriginalId: String?,
    val path: String?,
    val qrCode: String?,
    val url: String?
) : Parcelable
