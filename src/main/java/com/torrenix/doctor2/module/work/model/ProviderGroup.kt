package com.torrenix.doctor2.module.work.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * <p>
 * 描述：商品分类
 */

@Parcelize
data class ProviderGroup(
    var skuAndSpus: MutableList<ProviderGood> = ArrayList(),
    var spuCategory: String? = "",
    var spuCategoryName: String? = ""
) : Parcelable
