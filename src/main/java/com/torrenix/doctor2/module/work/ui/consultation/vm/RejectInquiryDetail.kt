/*
 * Builds the JSON body for rejecting an inquiry, as an extension on ConsultDescribeViewModel, and
 * posts it through the consultation API, returning the response as is.
 */
package com.torrenix.doctor2.module.work.ui.consultation.vm

import com.google.gson.JsonObject
import com.torrenix.doctor.net.api.model.GJBaseResponse
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.toRequestBody

/**
 * 拒绝问诊
 */
suspend fun ConsultDescribeViewModel.rejectInquiryDetail(inquiryId: String, dataJson: String): GJBaseResponse<InquiryRecord> {
    val body = JsonObject().apply {
        addProperty("inquiryId", inquiryId)
        add("member", InquiryRecord.toMemberJson())
        add("rejectReason", JsonObject().apply {
            // A blank dataJson leaves rejectReason as an empty object rather than dropping the
            // key.
            if (dataJson.isNotBlank()) {
                addProperty("dataJson", dataJson)
            }
        })
    }.toString()
    return getConsultationApi().rejectInquiry(body.toRequestBody())
}
