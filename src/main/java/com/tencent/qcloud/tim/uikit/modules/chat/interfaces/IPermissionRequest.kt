/*
 * Receives any number of nullable permission names and answers with a Boolean.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces

interface IPermissionRequest {
    fun onPermissionRequest(vararg permission: String?): Boolean
}
