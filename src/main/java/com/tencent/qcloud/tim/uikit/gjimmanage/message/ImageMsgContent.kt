/*
 * Image message body: a format code, a UUID and a list of ImageInfo entries, all nullable.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

/**
 *   图片消息
 */
class ImageMsgContent : Serializable {
    var ImageFormat: Int? = null
    var ImageInfoArray: MutableList<ImageInfo>? = null
    var UUID: String? = null
}
