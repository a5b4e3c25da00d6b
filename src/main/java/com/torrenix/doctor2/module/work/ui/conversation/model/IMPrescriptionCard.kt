/*
 * Holds a prescription card in a conversation: patient, diagnosis and medication text, with the
 * prescription, record, inquiry and advice ids that link to it.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class IMPrescriptionCard(
    var patientInfo: PatientInfoCustom?,
    var diagnosis: String?,
    var medication: String?,
    var prescriptionNo: String?,
    var type: String? = TYPE.PRESCRIPTIONS,
    var recordId: String?,
    var inquiryId: String?,
    var adviceId: String?,
    ){
    /**
     * These are the string values for type, which defaults to PRESCRIPTIONS, the same tag as
     * IMCardType.PRESCRIPTIONS.
     */
    object TYPE {
        const val PRESCRIPTIONS = "prescriptions"
        const val PRESCRIPTIONS_SUGGEST = "prescriptions-suggest"
        const val SUGGEST_CARD = "suggestCard"
    }
}
