/*
 * Groups DoctorConsultation entries under a category code and name, with every field starting
 * null.
 */
package com.torrenix.doctor2.module.work.bean

import java.io.Serializable

class ConsultationServiceData : Serializable {
    var categoryType: String? = null
    var categoryTypeName: String? = null
    var doctorConsultations: List<DoctorConsultation>? = null

}
