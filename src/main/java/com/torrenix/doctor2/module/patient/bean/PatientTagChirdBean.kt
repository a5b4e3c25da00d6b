/*
 * One tag entry with a non-null disease name, made Serializable so it can sit inside
 * PatientTagBean.
 */
package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

data class PatientTagChirdBean(
    val diseasesName: String
):Serializable
