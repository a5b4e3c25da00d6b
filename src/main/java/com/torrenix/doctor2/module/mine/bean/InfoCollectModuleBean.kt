/*
 * Parcelable name and code pair; both are mutable and default to empty strings.
 */
package com.torrenix.doctor2.module.mine.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InfoCollectModuleBean(var name: String = "", var code: String = "") : Parcelable
