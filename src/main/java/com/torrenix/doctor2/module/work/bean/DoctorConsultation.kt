/*
 * Serializable record of one consultation offering, holding prices, counts, times, status and item
 * identifiers. Int fields default to 0, while strings and activityInfo default to null.
 */
package com.torrenix.doctor2.module.work.bean

import java.io.Serializable

class DoctorConsultation : Serializable {
    /**
     * Stays null when no activity data is set, and because ActivityInfo is Serializable too, the
     * whole record can be serialized.
     */
    var activityInfo: ActivityInfo? = null
    var doctorId: String? = null
    var freeCount = 0
    var freeTime = 0
    var inquiryCount = 0
    var inquiryId: String? = null
    var inquiryMode: String? = null
    var inquiryPrice = 0
    var inquiryStatus: String? = null
    var inquiryTime = 0
    var inquiryType: String? = null
    var itemId: String? = null
    var serviceDescribe: String? = null
    var serviceImg: String? = null
    var skuCategory: String? = null
    var skuCategoryName: String? = null
    var skuId: String? = null
    var spuId: String? = null
}
