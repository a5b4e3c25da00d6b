/*
 * Holds one task's progress counts, description, status and sales figures as an immutable value.
 */
package com.torrenix.doctor2.module.mine.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * All fields are nullable, and Parcelize generates the Parcelable implementation.
 */
@Parcelize
data class RecordTaskModel(
    val currentNumber: Int?,
    val finishDate: String?,
    val taskCount: Int?,
    val taskDesc: String?,
    val taskName: String?,
    val source: Int?,
    val isVaild: Boolean?,
    val taskStatus: String?,
    val gmv: Float?,
    val gvmTage: Int?,
    val activationStatus: Int?
) : Parcelable
