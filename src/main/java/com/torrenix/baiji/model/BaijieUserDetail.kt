/*
 * Parcelable user profile that pairs the user's name and contact details with a project id.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Keeps id and userId as separate fields, and every value is a nullable String.
 */
@Parcelize
data class BaijieUserDetail(
    /**
     * 用户邮箱
     */
    val email: String?,
    /**
     * id
     */
    val id: String?,
    /**
     * 用户姓名
     */
    val name: String?,
    /**
     * 用户手机号码
     */
    val phone: String?,
    /**
     * 项目id
     */
    val projectId: String?,
    /**
     * 用户id
     */
    val userId: String?,
) : Parcelable
