/*
 * Holds one countdown reading: its display text, raw time value and finished flag.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

data class CountDownModel(
    val formatTime: String,
    val time: Long,
    val isEnd: Boolean,
)
