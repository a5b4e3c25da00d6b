/*
 * Extra referral details nested in InquiryReferralBO.extend, holding its own department name and
 * referralReason object beside the parent's string fields.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InquiryReferralBOExtend(
    // 渠道编码
    var channelCode: String? = "",
    var spuId: String? = "",
    var referralReason: referralReason? = referralReason(),
    var departmentName: String? = ""
) : Parcelable
