package com.torrenix.doctor2.module.diseaseCenter.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 功能描述：疾病中心首页数据
 */
@Parcelize
data class HomePageDTO(
    var authenticationType: String? = "",
    var positionImage: String? = "",
    var positionLink: String? = "",
    var positionText: String? = ""
) : Parcelable
