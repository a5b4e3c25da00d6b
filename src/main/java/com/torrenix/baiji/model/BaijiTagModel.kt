package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 百技 标签
 */
@Parcelize
data class BaijiTagModel(
    /**
     * 标签开始时间
     */
    val beignTime: String?,
    /**
     * 描述
     */
    val description: String?,
    /**
     * 标签结束时间
     */
    val endTime: String?,
    /**
     * id
     */
    val id: String?,
    /**
     * 标签名称
     */
    val name: String?,
    /**
     * 链接URL
     */
    val link: String?,
    /**
     * 标签状态
     */
    val status: String?,
) : Parcelable
