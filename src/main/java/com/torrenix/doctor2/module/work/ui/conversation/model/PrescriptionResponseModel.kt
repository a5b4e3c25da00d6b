/*
 * Immutable prescription record grouping patient, hospital and department details with diagnoses,
 * medicine lines and identifiers; since no field has a default, every value must be supplied at
 * construction.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * Four fields typed Any take any non-null value without a fixed shape; prescriptionDate is Any
 * while prescriptionEndDate is String.
 */
data class PrescriptionResponseModel(
    val ageUnit: String,
    val appId: String,
    val channel: Any,
    val departmentId: Int,
    val departmentName: String,
    val diagnosis: List<Diagnosi>,
    val feeType: Any,
    val hospitalId: Int,
    val hospitalName: String,
    val inquiryId: Long,
    val medicalOrderId: Int,
    val medicineSuggestId: Any,
    val medicines: List<Medicine>,
    val patientAge: Int,
    val patientId: Long,
    val patientName: String,
    val patientSex: Int,
    val prescriptionDate: Any,
    val prescriptionDocumentId: Long,
    val prescriptionEndDate: String,
    val prescriptionId: Long,
    val prescriptionLabel: String,
    val prescriptionNo: String,
    val prescriptionType: Int,
    val providerId: Long,
    val requirementContent: RequirementContentX,
    val userId: Long
)
