/*
 * Serializable room-member record; fields default to null, except outerUserType, which defaults to
 * 0.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class MemberList : Serializable {
    var appId: String? = null
    var roomId: String? = null
    var imUserId: String? = null
    var outerUserId: String? = null
    var outerUserType = 0
    var customData: String? = null
}
