package com.torrenix.baiji.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @des 视频消息实体类
 */
@Parcelize
data class VideoCardModel(
    /**
     * 类型
     */
    val type: String?,

    /**
     * 内容
     */
    val content: String?,

    /**
     * 视频id
     */
    val materialId: String?,

    /**
     * 视频封面
     */
    val coverUrl: String?,

    /**
     * 视频链接
     */
    val materialUrl: String?,

    /**
     * 视频任务id
     */
    val taskId: String?,
) : Parcelable
