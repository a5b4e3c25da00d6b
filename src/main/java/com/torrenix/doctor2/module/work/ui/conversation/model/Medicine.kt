/*
 * Immutable medicine entry with code, ids, name, specification, quantity, unit and requirement
 * content; every field is required and non-null.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class Medicine(
    val medicineCode: String,
    val medicineDocumentId: Long,
    val medicineGroup: String,
    val medicineId: Long,
    val medicineName: String,
    val medicineRecordId: Long,
    val medicineSpecification: String,
    val quantity: Int,
    val requirementContent: RequirementContent,
    val unit: String
)
