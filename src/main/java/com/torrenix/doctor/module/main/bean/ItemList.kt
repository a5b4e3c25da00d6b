package com.torrenix.doctor.module.main.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 项目实体类
 */
@Parcelize
data class ItemList(
    var key: String? = "",
    var value: String? = "",
):Parcelable
