/*
 * Parcelable carrier for the auto-sign flag and the CA signing data.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Both fields are nullable, so a missing autoSign is neither true nor false.
 */
@Parcelize
data class BaijiSignModel(
    /**
     * 是否能自动签名(true:可以; false:不可以)
     */
    val autoSign: Boolean?,
    /**
     * ca签名传递数据
     */
    val dalsaVexDTO: DalsaVexDTO?,
) : Parcelable
