package com.torrenix.doctor2.module.work.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *  @desc: 服务包信息
 */
@Parcelize
data class ExtendMap(
    var goodsNo :Int? = 0,
    var minPrice :Int ? = 0,//最低价格
    var maxPrice :Int ? = 0,//最高价格
    var iconUrl :String? = "", // 图标地址
    var inquiryType :Int ? = 0,//问诊形式
    var responseTime :Int ? = 0,//问诊时长
    var pricingMethod :String ? = "",//定价方式
    var price :Int ? = 0,//定价
    var serviceDuration :Int ? = 0,//服务时长
    var listingPermission :String? = ""//上架权益
):Parcelable
