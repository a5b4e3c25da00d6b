/*
 * Holds one local setting record, made Parcelable so Android components can pass it between them.
 */
package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocalSettingModel(
    var name: String? = "",
    //数据来源
    var source: String? = "",
    //是否签过名
    var status: Boolean? = false,
    var uniquelyIdentifies: String? = "",
    var userId: String? = "",
    var userName: String? = ""
) : Parcelable
