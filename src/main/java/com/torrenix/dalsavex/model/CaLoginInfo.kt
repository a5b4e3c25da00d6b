package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *Des:CA登录后绑定所需信息
 **/
@Parcelize
data class CaLoginInfo(
    var caLoginUrl: String? = "" /** ca登录后跳转的url */
) : Parcelable
