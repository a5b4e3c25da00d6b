/*
 * Holds one record whose fields are all nullable and mutable, with defaults, and can travel
 * between Android components as a Parcel.
 */
package com.torrenix.doctor2.module.work.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading from the primary constructor's properties, so
 * only fields declared there are carried.
 */
@Parcelize
data class ResSpu(
    var appId: String? = "",
    var createBy: String? = "",
    var customData: String? = "",
    var enable: Int? = 0,
    var extendMap: ExtendMap? = ExtendMap(),
    var gmtCreate: String? = "",
    var gmtUpdate: String? = "",
    var intro: String? = "",
    var name: String? = "",
    var spuCode: String? = "",
    var spuId: Long? = 0,
    var spuOrgCategory: Long? = 0,
    var status: Int? = 0,
    var updateBy: String? = "",
    var skuAllPrice: Int? = 0,
    var skuAllEnable: Int? = 0,
    var exMsg: String? = "",
    var extendSpu: ExtendSpu? = null,
    var version: Int? = 0
) : Parcelable
