/*
 * Medicine entries for one document and patient; the list defaults to empty.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import java.util.ArrayList

data class MedicineInfoList(
    var documentId: Long?,
    var medicineInfo: List<MedicineInfo>? = ArrayList(),
    var patientId: Long?
)
