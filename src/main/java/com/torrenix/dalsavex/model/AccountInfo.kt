package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * CA账号相关数据
 */
@Parcelize
data class AccountInfo(
    /**
     * CA状态
     */
    var caStatus: Int? = 0,
    /**
     * ca账号唯一标识
     */
    var caUserCode: String? = ""
) : Parcelable
