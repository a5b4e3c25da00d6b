/*
 * Holds the ids and settings of one consultation conversation in a Parcelable value, so it can be
 * passed between Android components.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel code; orderNo, priceType and pregnancy are non-null and must
 * always be supplied.
 */
@Parcelize
data class Extra(
    //问诊业务ID
    var businessId: String?,
    //问诊类型
    var inquiryBizType: String?,
    var storeId: String?,
    var recordId: String?,
    var storeName: String?,
    //处方号
    var prescriptionNo: String?,
    //平台类型
    var platformId: Int?,
    //订单id
    var orderNo: String,
    //价格类型
    var priceType: String,
    var tcmEffGray: Boolean?=false,
    var pregnancy: String
) : Parcelable
