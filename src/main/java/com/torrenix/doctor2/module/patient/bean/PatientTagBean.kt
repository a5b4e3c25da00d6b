/*
 * Groups a patient's tag entries, each carrying a disease name, into one Serializable list.
 */
package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

data class PatientTagBean (
    val list: List<PatientTagChirdBean>
):Serializable
