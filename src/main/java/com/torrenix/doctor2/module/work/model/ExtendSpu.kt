package com.torrenix.doctor2.module.work.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *  @desc: 权益
 */
@Parcelize
data class ExtendSpu(
    var showPriceSwitch :Boolean ? = null,//价格开关
    var showService :Boolean ? = null,//随诊开关
    var showUpLoSwitch :Boolean ? = null//上传图片开关
):Parcelable
