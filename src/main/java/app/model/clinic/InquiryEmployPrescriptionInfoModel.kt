/*
 * Holds an inquiry's flow tag, complaint, symptoms and prescription entries, and joins the symptom
 * names into one display string.
 */
package app.model.clinic

import com.torrenix.doctor2.module.work.ui.conversation.model.CovidSymptomArr
import com.torrenix.doctor2.module.work.ui.conversation.model.MedicineInfo

/**
 * [flowTag] 业务流程标签
 * [complaintDetail] 主诉
 * [covidSymptomArr] 症状
 * [medicineInfo] 处方信息
 */
data class InquiryEmployPrescriptionInfoModel(
    var flowTag: String? = "",
    var complaintDetail: String? = "",
    var covidSymptomArr: MutableList<CovidSymptomArr>? = null,
    var medicineInfo: MutableList<MedicineInfo>? = mutableListOf(),
) {

    fun joinSymptomNames(): String {
        // Stays empty when the symptom list is null or empty.
        var symptomNames = ""
        covidSymptomArr?.forEachIndexed { index, symptom ->
            symptomNames += symptom.symptomName ?: ""
            // Puts 、 after each name except the last; null names add nothing, so [null, Fever]
            // gives 、Fever.
            if (index != covidSymptomArr!!.size.minus(1)) {
                symptomNames += "、"
            }
        }
        return symptomNames
    }
}
