package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//CA三方证书用户信息
@Parcelize
data class DoctorCAInfo (
        var caLoginUrl: String? = null, // CA登录地址
        var accountInfo: AccountInfo? = null, // 账号信息
        var certInfo: CertInfo? = null, // 证书信息
        var caImageInfo: CaImageInfo? = null, // CA系统的签名图片信息
        var caLoginInfo: CaLoginInfo? = null,  // 登录信息
        var localImageInfo: LocalImageInfo? = null // 本地图片信息
):Parcelable
