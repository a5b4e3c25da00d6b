/*
 * Referral record tying a new conversation to its earlier one, the original and target doctors,
 * the patient and the referral reason. Every field is a nullable var defaulting to an empty
 * string, and @Parcelize makes it Parcelable so it can be put in a Bundle.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InquiryReferralBO(
    //  转诊单Id
    var id: String? = "",
    //	新会话Id
    var inquiryId: String? = "",
    //旧会话Id
    var originalInquiryId: String? = "",

    //原医生Id
    var originalOperatorId: String? = "",
    //目标医生Id
    var targetOperatorId: String? = "",

    //	原医生名称
    var originalOperatorName: String? = "",

    //会诊科室名称
    var departmentName: String? ="",

    //	转诊理由
    var referralReason: String? = "",

    //	病例Id
    var patientId: String? = "",

    //	病患userId
    var patientUserId: String? = "",

    //	病患名称
    var patientName: String? = "",

    var extend: InquiryReferralBOExtend?  = InquiryReferralBOExtend()
) : Parcelable
