/*
 * Pairs one page of task records with a total size, both nullable and parcelable.
 */
package com.torrenix.doctor2.module.mine.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecordTaskPageModel(
        val result: List<RecordTaskModel>?,
        val totalSize: Int?
) : Parcelable
