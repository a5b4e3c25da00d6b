package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//本地图片CA信息
@Parcelize
data class LocalImageInfo(
        var signImage: String? = "", // 签名图片
        var showSign: Int? = 0 // 是否显示签名
):Parcelable
