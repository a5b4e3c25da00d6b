/*
 * Immutable patient summary: name, sex, and age as an Int with a String unit.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class ComplaintPatientInfo(val age: Int, val ageType: String, val patientName: String, val sex: Int)
