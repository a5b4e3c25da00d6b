/*
 * Mutable holder linking medicine entries to a document and patient id.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import java.util.ArrayList

data class PreMedicineDTO(
    var documentId: Long? = 0L,
    var medicineInfo: ArrayList<MedicineInfo>? = arrayListOf(),
    var patientId: Int? = 0
)
