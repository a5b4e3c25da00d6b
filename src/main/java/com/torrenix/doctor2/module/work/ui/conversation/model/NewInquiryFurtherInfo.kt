package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * 新问诊详情结构体
 */
data class NewInquiryFurtherInfo(
    var inquiryId: Long? = 0,
    var patientInfo: PatientInfo? = PatientInfo(),
    var questionAnswer: List<QuestionAnswerBean>? = emptyList(),
    var type: String? = ""
)
