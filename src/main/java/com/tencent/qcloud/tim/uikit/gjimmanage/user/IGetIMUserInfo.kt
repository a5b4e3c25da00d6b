/*
 * Callback signalling success or failure, with no result data passed.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.user

/**
 * 获取IMSDK用户信息本地返回值
 */
interface IGetIMUserInfo {
    fun onSuccess()

    fun onFailed()

}
