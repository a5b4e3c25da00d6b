package com.torrenix.dalsavex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//医生CA状态
@Parcelize
data class DoctorCAStatus(
        var caIsInvalid: Boolean? = false,     // ca状态是否失效
        var caLoginUrl: String? = "",    // ca登陆地址
        var needSetSignImage: Boolean? = false, // 是否需要设置签名图片
        var type: Int? = 0,                     // ca类型
        var userId: String? = ""    // 用户id
):Parcelable
