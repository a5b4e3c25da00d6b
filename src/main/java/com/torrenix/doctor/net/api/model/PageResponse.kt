/*
 * Holds one page of data with its paging counts and adapts it to GJBaseResponse, using the same
 * null fallbacks and success test as AdminApiResponse.
 */
package com.torrenix.doctor.net.api.model

data class PageResponse<T>(
    val code: String,
    val message: String?,
    val pageNo: Int,
    val pageSize: Int,
    val totalPageCount: Int,
    val totalRecordCount: Int,
    val data: T? = null
) : GJBaseResponse<T>() {

    override fun getBaseCode(): String {
        // code may still be null when filled in by reflection
        return code ?: ""
    }

    override fun getBaseData(): T? {
        return data
    }

    override fun getBaseMessage(): String {
        return message ?: "请求失败"
    }

    override fun isSuccess(): Boolean {
        // A different code still succeeds when the message contains "成功".
        if (code == "0000000") {
            return true
        } else if (message?.contains("成功") == true) {
            return true
        }
        return false
    }
}
