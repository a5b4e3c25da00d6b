/*
 * Pairs a medical order ID with its price, parcelable between Android components.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Mo(
    val medicalOrderId: Long = 0,
    val price: Int = 0
):Parcelable
