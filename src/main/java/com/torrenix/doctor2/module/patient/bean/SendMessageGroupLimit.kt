package com.torrenix.doctor2.module.patient.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *描述：分组可创建数量限额/已使用数量
 */
@Parcelize
data class SendMessageGroupLimit(
    // 可使用的数量
    var max: Int? = null,
    // 已使用的数量
    var used: Int? = null
) : Parcelable
