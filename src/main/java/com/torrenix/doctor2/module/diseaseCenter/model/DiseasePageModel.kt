package com.torrenix.doctor2.module.diseaseCenter.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 功能描述：
 * 疾病中心分页实体类
 */
@Parcelize
data class DiseasePageModel(
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var size: Int = 0,
    var list: MutableList<DiseaseCenterModel>? = mutableListOf()
) : Parcelable
