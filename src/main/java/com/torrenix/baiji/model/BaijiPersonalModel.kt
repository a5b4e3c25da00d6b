/*
 * Parcelable holder for a personal summary with image, project id and video counts.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * videoCount is a String while playVideoCount is an Int, and every field is nullable.
 */
@Parcelize
data class BaijiPersonalModel(

    /**
     * 头像id
     */
    val imageId: String?,
    /**
     * 图片url
     */
    val imageUrl: String?,

    val playVideoCount: Int?,
    /**
     * 项目id
     */
    val projectId: String?,

    val videoCount: String?,
) : Parcelable
