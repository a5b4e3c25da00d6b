/*
 * Parcelable result of getUserTaskList: an integer doctorStart and task groups, all nullable.
 */
package com.torrenix.doctor2.module.mine.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GrowthTasksModel(
    val doctorStart:Int?,
    val taskStartList:List<GrowthTasksModelItem>?
):Parcelable
