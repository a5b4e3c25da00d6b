/*
 * Holds one task's data as a Parcelable value, with every field nullable and defaulting to an
 * empty string or zero.
 */
package com.torrenix.doctor2.module.mine.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parceling code from the constructor properties, so only these fields pass
 * through a Parcel.
 */
@Parcelize
data class Task(
    val finishCondition: String? = "",
    val jumpType: String? = "",
    val jumpUrl: String? = "",
    val taskDesc: String? = "",
    var taskId: Int? = 0,
    val taskType: Int? = 0,
    val currentNumber: Int? = 0,
    val totalCount: Int? = 0,
    val taskName: String? = "",
    val taskStatus: Int? = 0,
    val isVaild: Int? = 0,
    val activationStatus: Int? = 0
) : Parcelable {
    companion object {
        //提醒任务的taskid
        const val TASK_ID_REMIND = 10001
    }
}
