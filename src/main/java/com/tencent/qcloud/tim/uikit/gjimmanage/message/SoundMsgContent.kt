/*
 * Serializable fields of a sound message; all are nullable and start null.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class SoundMsgContent : Serializable {
    var Download_Flag: Int? = null
    var UUID: String? = null
    var Second: Int? = null
    var Size: Int? = null
    var Url: String? = null
}
