/*
 * Serializable data holder for one inquiry's drug record: its identifier fields, an integer status
 * and an optional list of drug entries.
 */
package com.torrenix.doctor.module.prescription.bean

import java.io.Serializable

data class InquiryDrugBeanV2(
    var businessId: Long = 0L,
    var recordId: String? = null,
    var userId: Long = 0L,
    var patientId: Long = 0L,
    var doctorId: Long = 0L,
    var storeId: String? = null,
    var inquiryId: String? = null,
    var status: Int = 0,
    var drugList: List<DrugBean.DrugListBean>? = null

) : Serializable
