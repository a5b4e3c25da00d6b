package com.torrenix.doctor2.module.work.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *  @desc: 服务包信息
 */
@Parcelize
data class ExtendMap1(
    var inquiryDuration :String ? = "",//问诊时长
    var freeTime :String ? = "",//免费接诊时长

):Parcelable
