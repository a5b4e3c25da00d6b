/*
 * Holds one SKU record as mutable nullable properties that all have defaults, so it can be built
 * with no arguments, filled in field by field, and passed between Android components as a
 * Parcelable.
 */
package com.torrenix.doctor2.module.work.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResSku(
    var appId: String? = "",
    var createBy: String? = "",
    var customData:String? = "",
    var enable: Int? = 0,
    var extendMap:ExtendMap1? = ExtendMap1(),
    var gmtCreate: String? = "",
    var gmtUpdate: String? = "",
    var intro:String?="",
    var name: String? = "",
    var price: Int? =0,
    var providerId: String? = "",
    var skuCode: String? ="",
    var skuId: Long? = 0,
    var spuId: Long? = 0,
    var status: Int? = 0,
    var stock: Int? = 0,
    var updateBy: String? = ""
): Parcelable
