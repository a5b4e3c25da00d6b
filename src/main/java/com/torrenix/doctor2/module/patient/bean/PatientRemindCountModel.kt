package com.torrenix.doctor2.module.patient.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 随访汇总
 */
@Parcelize
data class PatientRemindCountModel(val remindCount: Int?,
                                   val remindRate: Float?,
                                   val unRemindCount: Int?,
                                   val remark:String?) : Parcelable
