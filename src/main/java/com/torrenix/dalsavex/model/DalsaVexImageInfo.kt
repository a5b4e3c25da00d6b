package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * CA签名图片信息
 */
@Parcelize
data class DalsaVexImageInfo(
    var dalsaVexImage: String? = "",/** 签名印章 */
    var showSign: Int? = 0
) : Parcelable
