/*
 * Data class for call room settings in which every field has a default, so it can be built with no
 * arguments. Its userAuthMap maps String keys to NotifyMessageBean.AuthMapBean entries.
 */
package com.torrenix.doctor2.module.work.bean

import com.torrenix.doctor.module.chat.bean.NotifyMessageBean
import java.util.HashMap

data class RTCConfigParams(
    var accountType: String?="",//账号类型
    var fromUser: String?="",
    var role: String?="",//角色
    var roomId: Int?=0,//房间号
    var sdkAppId: String?="",//应用ID
    var toUser: String?="",
    var userAuthMap: HashMap<String,NotifyMessageBean.AuthMapBean>?=null,//用户权限

)
