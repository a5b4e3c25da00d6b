package app.http

import okhttp3.HttpUrl

interface BaseUrlProvider {

    /** baseUrl 的 key */
    fun getBaseUrlKey(): String

    /** 根据 [baseUrlName] 获取对应是baseUrl */
    fun getBaseUrl(baseUrlName: String): HttpUrl?
}
