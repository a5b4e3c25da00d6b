/*
 * Serializable record with nullable avatar, nickname and role strings and a Long id that defaults
 * to 0.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class From:Serializable  {
    var avatar: String? = null
    var id: Long = 0
    var nickname: String? = null
    var role: String? = null
}
