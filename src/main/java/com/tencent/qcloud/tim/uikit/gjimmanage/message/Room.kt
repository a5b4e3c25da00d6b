/*
 * Serializable room record: an id plus nullable member and channel lists.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class Room : Serializable {
    var roomId: String? = null
    var memberList: List<MemberList>? = null
    var channelList: List<ChannelList>? = null
}
