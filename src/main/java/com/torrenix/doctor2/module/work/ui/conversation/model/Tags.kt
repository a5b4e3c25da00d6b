/*
 * Tagged data attached to a conversation, passed between Android components as Parcelable;
 * categoryType and tagKey identify the tag, and the Gson annotation routes tagValue through the
 * Json2StringSerialize adapter.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Tags(
    var categoryType: Int?,
    var tagKey: String?,
    @JsonAdapter(Json2StringSerialize::class)
    var tagValue: String?
) : Parcelable {

    /**
     * Known tagKey strings; the upper-case and camel-case keys differ in case, so matches must use
     * the exact text.
     */
    object TAGKEY {
        const val INTELLIGENT_INQUIRY = "INTELLIGENT_INQUIRY"//智能问诊询问情况
        const val INTELLIGENT_QUESTION = "INTELLIGENT_QUESTION"//智能推荐问题
        const val DRAFT_PRESCRIPTION = "DRAFT_PRESCRIPTION"//载入草稿处方
        const val IS_SIGNED = "isSigned"// IM消息出处方单标记
        const val FIRST_INQUIRY = "firstInquiry"//待开处方 首次问诊
        const val REFERRAL_INQUIRY = "referralInquiry"//待转诊 转诊问诊
        const val SECOND_INQUIRY = "secondInquiry"//再见面问诊 再次问诊
        const val INQUIRY_RISK = "inquiryRisk"//问诊详情 问诊风险
        const val INQUIRY_REFERRED = "inquiryReferred"//患者推荐转诊科室信息 专家问诊
    }

    /**
     * Nested Parcelable pairing content text with a numeric type; both may be null.
     */
    @Parcelize
    data class TagValue(
        var content: String?,
        var type: Int?,
    ) : Parcelable

    /**
     * Signing flag whose isSigned defaults to true when the constructor omits it.
     */
    @Parcelize
    data class IsSign(
        var isSigned: Boolean? = true
    ) : Parcelable

}
