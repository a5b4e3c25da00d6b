/*
 * Builds a referral request and posts it through the consultation API. The reason comes from the
 * first element of the dataJson array, and the original operator and department come from the
 * doctor info held by UserManager. Switching is then disabled on the view model just before the
 * request is sent.
 */
package com.torrenix.doctor2.module.work.ui.consultation.vm

import json.JsonUtils

import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.main.bean.RefuseReasonSelectBean
import com.torrenix.doctor.net.api.model.GJBaseResponse
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * 转诊问诊
 */
suspend fun ConsultDescribeViewModel.switchInquiryDetail(dataJson: String, inquiryId: String, channelCode: String): GJBaseResponse<InquiryRecord> {
    // dataJson must be a JSON array with at least one element. A non-array or an empty array
    // throws here, before setSwitchEnabled runs, so switching stays enabled.
    val element = JsonParser.parseString(dataJson).asJsonArray
    val reason: RefuseReasonSelectBean = JsonUtils.gson.fromJson(element[0], RefuseReasonSelectBean::class.java)
    val referral = JsonObject().apply {
        addProperty("desc", reason.name)
        addProperty("type", reason.code)
    }
    val body = JsonObject().apply {
        addProperty("inquiryId", inquiryId)
        addProperty("originalOperatorId", UserManager.getInstance().doctorInfo.doctorId)
        addProperty("originalOperatorName", UserManager.getInstance().doctorInfo.name)
        add("extend", JsonObject().apply {
            addProperty("channelCode", channelCode)
            addProperty("departmentName", UserManager.getInstance().doctorInfo.department)
            addProperty("departmentId", UserManager.getInstance().doctorInfo.departmentId)
            add("referralReason", referral)
        })
    }.toString()
    // Nothing in this function turns switching back on, whatever the request returns.
    setSwitchEnabled(false)
    return getConsultationApi().switchInquiry(body.toRequestBody())
}
