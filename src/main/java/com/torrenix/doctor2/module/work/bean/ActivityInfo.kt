/*
 * Serializable holder of one activity's fields, whose Int fields default to 0 and whose references
 * stay null until set.
 */
package com.torrenix.doctor2.module.work.bean

import java.io.Serializable

class ActivityInfo : Serializable {
    var activityId: String? = null
    var activityPrice = 0
    var doctorName: String? = null
    var doctorOperatorId: String? = null
    var doctorSort = 0
    var doctorType = 0
    var id = 0
    var isItFree: String? = null
    var listDoctorInquirySettings: List<String>? = null
    var remark: String? = null
}
