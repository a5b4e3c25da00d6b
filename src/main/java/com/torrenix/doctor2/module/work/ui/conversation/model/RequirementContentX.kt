/*
 * Immutable data class pairing a requirement text with count and time values and their unit
 * strings.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class RequirementContentX(
    val frequency: String,
    val onceQuantity: Int,
    val onceUnit: String,
    val requirement: String,
    val total: Int,
    val userTime: Int,
    val userTimeUnit: String
)
