/*
 * Carries sign options for one app as an immutable Parcelable value.
 */
package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property is a read-only val with no default, so callers must supply all six, even if null.
 */
@Parcelize
data class TXSignOption(
        val appId: String?,
        //微信创建专用
        val appOriginalId: String?,
        val haveOpen: Boolean?,
        val image: String?,
        //小程序签名跳转路径专用
        val path: String?,
        //公众号签名URL专用
        val qrCode: String?
) : Parcelable
