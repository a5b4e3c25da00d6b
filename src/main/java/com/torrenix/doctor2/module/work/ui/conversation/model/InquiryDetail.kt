/*
 * Holds one inquiry's details as a mutable data class; equals, hashCode, copy and toString cover
 * every constructor property.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * Every property has a default, so a no-argument constructor exists; strings start empty and
 * nested objects as fresh instances, but moInfos starts null.
 */
data class InquiryDetail(
    var businessId: String? = "",
    var businessName: String? = "",
    var complaintDTO: ComplaintDTO? = ComplaintDTO(),
    var deadline: String? = "",
    var endTime: String? = "",
    var flowTag: String? = "",
    var inquiryId: String? = "",
    var moId: String? = "",
    var preMedicineDTO: PreMedicineDTO? = PreMedicineDTO(),
    var inquiryReferralBO: InquiryReferralBO? = InquiryReferralBO(),
    var price: Int? = 0,
    var serviceName: String? = "",
    var sourceId: String? = "",
    var sourceName: String? = "",
    var startTime: String? = "",
    var storeId: String? = "",
    var storeName: String? = "",
    var moInfos: List<MOInfo>? = null,

    var showReferral: Boolean? = false,  //是否显示转诊按钮
    var tcmEffGray :Boolean=false
) {
}
