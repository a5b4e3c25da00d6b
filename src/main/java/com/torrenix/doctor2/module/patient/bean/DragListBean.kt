/*
 * Holds one drug's details as text, Serializable so it can travel in an Intent or Bundle.
 */
package com.torrenix.doctor2.module.patient.bean

import java.io.Serializable

/**
 * Every field is non-null.
 */
data class DragListBean(
    val dosage:String,
    val drugName: String,
    val frequency:String,
    val instruction: String,
    val prescriptionsAmount: String,
    val specification: String,
) : Serializable
