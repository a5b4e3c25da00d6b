package com.torrenix.doctor.module.main.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 渠道实体类
 */

@Parcelize
data class ChannelBean(
    var name: String? = "",
    var directory: String? = "",
    var comment: String? = "",
    var createBy: String? = "",
    var gmtCreate: String? = "",
    var version: Long? = 0,
    var weight: Long? = 0,
    var itemList: MutableList<ItemList>? = mutableListOf(),
    var performancePushDispatchCenterEnable: String? = "", // 是否参与调度中心
    var performanceRelationChannel: String? = "", // 关联渠道名称id
    var performanceRelationChannelName: String? = "", // 关联渠道的名字
    var prescriptionOutOfStockEnable:String?="",//是否参与处方请领
):Parcelable
