/*
 * Summary of an inquiry's latest message. Unlike IMMessageRoot, msgBody is a plain String and id
 * is a Long.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class LastMessage : Serializable {
    var extra: String? = null
    var from: From? = null
    var id: Long = 0
    var inquiryId: Long = 0
    var medicalOrderId: Long = 0
    var msgBody: String? = null
    var msgTime: String? = null
    var type: Int = 0
}
