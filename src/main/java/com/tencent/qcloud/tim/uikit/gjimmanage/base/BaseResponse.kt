/*
 * Serializable envelope holding a payload, a success flag and an error code and message.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.base

import java.io.Serializable

class BaseResponse<T> : Serializable {
    var data: T?=null
    var errCode: String? = null
    var errMessage: String? = null
    var success: Boolean?=false
}
