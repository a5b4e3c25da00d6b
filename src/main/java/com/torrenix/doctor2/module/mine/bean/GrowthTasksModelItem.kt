/*
 * One Parcelable task group: taskStart and taskType strings plus a mutable Task list, all
 * nullable.
 */
package com.torrenix.doctor2.module.mine.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GrowthTasksModelItem(
    val taskStart:String?,

    val taskList:MutableList<Task>?,

    val taskType:String?
):Parcelable
