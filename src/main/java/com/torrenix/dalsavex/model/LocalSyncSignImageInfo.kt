/*
 * Wraps a single local sign image string in a Parcelable data class.
 */
package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocalSyncSignImageInfo(
    var localSignImage : String? = ""
) : Parcelable
