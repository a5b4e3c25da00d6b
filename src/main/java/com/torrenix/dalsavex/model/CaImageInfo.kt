package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *Des:ca 登录后扫码绑定信息
 **/
@Parcelize
data class CaImageInfo(
    var caLoginUrl: String? = "", /** ca登录后跳转的url */
    var signImage: String? = "" /** 签名图片 */
) : Parcelable
