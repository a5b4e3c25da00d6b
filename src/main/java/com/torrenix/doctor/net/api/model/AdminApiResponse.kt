/*
 * Adapts admin backend responses to GJBaseResponse, using an empty code or a failure message when
 * either field is null.
 */
package com.torrenix.doctor.net.api.model

/**
 * 管理后台的响应
 */
data class AdminApiResponse<T>(
    val code: String?,
    val message: String?, //	消息返回值：0000000，信息：成功
    val data: T? = null
) : GJBaseResponse<T>() {

    override fun getBaseCode(): String {
        return code ?: ""
    }

    override fun getBaseData(): T? {
        return data
    }

    override fun getBaseMessage(): String {
        return message ?: "请求失败"
    }

    override fun isSuccess(): Boolean {
        // Either check is enough, so a null code with the message "保存成功" still counts as a
        // success.
        if (code == "0000000") {
            return true
        } else if (message?.contains("成功") == true) {
            return true
        }
        return false
    }

}
