/*
 * Parcelable organization name carried inside each ProviderGood, defaulting to empty.
 */
package com.torrenix.doctor2.module.work.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResOrg(
    var name: String? = ""
) : Parcelable
