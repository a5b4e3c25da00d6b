/*
 * Patient side of an inquiry: name, avatar, age, gender code and two ids. The numeric fields
 * default to 0 when unset.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class InquiryPatientInfo : Serializable {
    var age: Int = 0
    var avatar: String? = null
    var gender: Int = 0
    var patientId: Long = 0
    var patientName: String? = null
    var patientUserId: Long = 0
}
