/*
 * Describes one entry of an image message's ImageInfoArray: its dimensions, size, type and URL.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class ImageInfo : Serializable {
    var Height: Int? = null
    var Size: Int? = null
    var Type: Int? = null
    var URL: String? = null
    var Width: Int? = null
}
