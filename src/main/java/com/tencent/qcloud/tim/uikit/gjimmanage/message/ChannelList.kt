/*
 * Serializable holder of two nullable strings, a channel code and a channel value, both null until
 * assigned.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class ChannelList:Serializable {
    var channelCode: String? = null
    var channelValue: String? = null
}
