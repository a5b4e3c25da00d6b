/*
 * Serializable text message content holding one nullable Text field.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class TextMsgContent : Serializable {
    var Text: String? = null
}
