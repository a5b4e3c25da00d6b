/*
 * Resolves a logical base URL name to a concrete host for the dynamic base URL mechanism. The
 * public constants join the key and a name with a colon, such as "BaseUrlName:AiLive". getBaseUrl
 * looks up the name part, such as "AiLive", in a fixed table and parses the result.
 */
package com.torrenix.doctor.net.api.baseurl

import app.http.BaseUrlProvider
import com.torrenix.doctor.app.AppUrlProvider
import com.torrenix.doctor2.core.ApiHosts
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * @desc   : 动态获取BaseUrl
 */
class MainUrlConfig : BaseUrlProvider {

    companion object {
        const val BASE_URL_KEY = "BaseUrlName"

        //AI服务管理
        private const val AI_ADMIN_VALUE = "AiAdmin"
        //AI诊断-中心
        private const val AI_CENTER_VALUE = "AiCenter"
        //AI直播
        private const val AI_LIVE_VALUE = "AiLive"
        //主站
        private const val GAOJI_HEALTH_VALUE = "GaojiHealth"
        //IM消息中心Message
        private const val AIMESSAGE_VALUE = "aimessage"
        //中心-aicenter-新版
        private const val AI_CENTER_VALUE_NEW = "aiCenterNew"
        //slb基础域名
        private const val GAOJI_BASE_VALUE = "GaojiBase"

        const val AI_ADMIN = "$BASE_URL_KEY:$AI_ADMIN_VALUE"
        //指定AI诊断-中心
        const val GJ_AI_CENTER = "$BASE_URL_KEY:$AI_CENTER_VALUE"
        //指定 AI直播
        const val GJ_AI_LIVE = "$BASE_URL_KEY:$AI_LIVE_VALUE"
        //主站
        const val GJ_HEALTH = "$BASE_URL_KEY:$GAOJI_HEALTH_VALUE"
        //消息中心
        const val GAOJI_AIMESSAGE_VALUE = "$BASE_URL_KEY:$AIMESSAGE_VALUE"
        //中心-aicenter-新版
        const val GJ_AI_CENTER_NEW = "$BASE_URL_KEY:$AI_CENTER_VALUE_NEW"
        //slb基础域名
        const val GJ_BASE = "$BASE_URL_KEY:$GAOJI_BASE_VALUE"

        /**
         * Filled once when the companion object initializes. Later changes to the values from
         * ApiHosts or AppUrlProvider are not picked up.
         */
        private val MAP_HOST = HashMap<String,String>().apply {
            put(AI_ADMIN_VALUE, ApiHosts.getAiAdminUrl())
            put(AI_CENTER_VALUE, ApiHosts.getMAiCenterUrl())
            put(AI_LIVE_VALUE, ApiHosts.getAiLiveUrl())

            put(GAOJI_HEALTH_VALUE, ApiHosts.getApiUrl())

            put(AIMESSAGE_VALUE, ApiHosts.getAiMessageUrl())

            put(AI_CENTER_VALUE_NEW, ApiHosts.getAiCenterServerUrl())

            put(GAOJI_BASE_VALUE, AppUrlProvider.getInstance().apiHost)
        }

    }

    override fun getBaseUrl(baseUrlName: String): HttpUrl? {
        // Unknown names fall back to the default API host, so "Other" yields apiHost.
        // toHttpUrlOrNull returns null when the string is not a valid http or https URL.
        val url = MAP_HOST[baseUrlName] ?: AppUrlProvider.getInstance().apiHost
        return url.toHttpUrlOrNull()
    }

    override fun getBaseUrlKey(): String {
        return BASE_URL_KEY
    }
}
