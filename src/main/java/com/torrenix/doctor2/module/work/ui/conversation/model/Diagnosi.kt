/*
 * Pairs an ICD code of unconstrained type with its required name.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class Diagnosi(
    val icdCode: Any,
    val icdName: String
)
