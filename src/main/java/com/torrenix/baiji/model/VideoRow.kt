/*
 * Holds one video record in nullable fields covering review state, cover and video addresses,
 * project and script text, and nested background and image lists; playback count and material time
 * are kept as strings rather than numbers.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcel code from these constructor properties, so adding or reordering
 * fields changes what gets written and read.
 */
@Parcelize
data class VideoRow(
        // 背景ID
        val backgroundId: String?,

        // 审核人
        val checkBy: String?,

        // 审核内容
        val checkMsg: String?,

        // 封面图片地址
        val coverUrl: String?,

        val id: String?,

        // 数字人ID
        val imageId: String?,

        // 项目ID
        val projectId: String?,
        val editScript: String?,
        val script: String?,

        // 状态
        val status: String?,
        val statusDesc: String?,

        val title: String?,
        val userId: String?,

        // 视频地址
        val materialUrl: String?,

        val materialTime: String?,
        val materialId: String?,
        val projectName: String?,
        val playbackCount: String?,
        val digitalHumanBackgroundList: List<BaijiHumanBackground>?,
        val userDigitalHumanImageList: List<BaijiHumanImage>?
) : Parcelable
