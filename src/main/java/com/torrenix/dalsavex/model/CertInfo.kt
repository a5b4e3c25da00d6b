/*
 * Parcelable holder for a certificate's number, URL and start and end times as strings.
 */
package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CertInfo(
    var caCertEndTime: String? = "",
    var caCertNo: String? = "",
    var caCertStartTime: String? = "",
    var caCertUrl: String? = ""
) : Parcelable
