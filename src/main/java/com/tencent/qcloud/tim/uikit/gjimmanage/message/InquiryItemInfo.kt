/*
 * One inquiry record, tying together its provider, patient, room and last message, with its times
 * and status kept as strings.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class InquiryItemInfo : Serializable {
    var appId: String? = null
    var endTime: String? = null
    var extra: String? = null
    /**
     * id and medicalOrderId default to 0, so a missing value reads as 0, not null.
     */
    var id: Long = 0
    var inquiryObjectProviderInfo: InquiryObjectProviderInfo? = null
    var inquiryPatientInfo: InquiryPatientInfo? = null
    var inquiryType: Int = 0
    var lastMessage: LastMessage? = null
    var lineUpTime: String? = null
    var medicalOrderId: Long = 0
    var room: Room? = null
    var source: String? = null
    var startTime: String? = null
    var status: String? = null
}
