/*
 * Serializable user record of six mutable, nullable String properties, each starting null.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.model

import java.io.Serializable

class UserSign : Serializable {
    var userId: String? = null
    var imUserId: String? = null
    var userSig: String? = null
    var userIcon: String? = null
    var userName: String? = null
    var appId: String? = null
}
