/*
 * Holds one app-wide Retrofit whose calls are wrapped, so each outgoing request gets language,
 * length and shared common headers before it reaches the OkHttp client. init must run before
 * realRetrofit or createService is used. createService keeps one proxy per interface in a shared
 * map.
 */
package com.torrenix.doctor.net.api

import android.text.TextUtils
import com.torrenix.doctor.app.AppUrlProvider
import com.torrenix.doctor.net.api.factory.GsonDConverterFactory
import com.torrenix.library.http.model.HttpHeaders
import com.google.gson.GsonBuilder
import logging.LogUtils
import http.HttpClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 增加header等信息
 */
class GRetrofit {
    var retrofit: Retrofit? = null
    /**
     * Throws a NullPointerException when init has not run yet.
     */
    val realRetrofit: Retrofit get() = retrofit!!

    companion object {
        @JvmStatic
        val instance by lazy { GRetrofit() }
    }

    /**
     * api服务
     */
    val mServices = hashMapOf<String, Any>()

    /**
     * 创建服务
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> createService(paramClass: Class<T>): T {
        val key = paramClass.simpleName
        val mServices = instance.mServices
        if (!mServices.containsKey(key)) {
            mServices[key] = instance.realRetrofit.create(paramClass)!!
        }
        return mServices[key] as T
    }
    
    fun init(client: OkHttpClient) {
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls()
            .create()
        retrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonDConverterFactory.create(gson))
            .callFactory { request ->
                val url = request.url.toUrl().toString()

                val body = request.body
                val requestBuilder = request.newBuilder()
                try {
                    val acceptLanguage = HttpHeaders.getAcceptLanguage()
                    if (!TextUtils.isEmpty(acceptLanguage)) {
                        requestBuilder.addHeader("Accept-Language", acceptLanguage)
                    }
                    if (body != null) {
                        requestBuilder.addHeader("Content-Length", body.contentLength().toString())
                    }

                    val commonHeaders = HttpClient.getInstance().commonHeaders
                    for ((key, value) in commonHeaders.headersMap) {
                        requestBuilder.addHeader(key, value)
                    }
                } catch (e: Exception) {
                    LogUtils.logException(e)
                }

                client.newCall(requestBuilder.build())
            }
            .baseUrl("${AppUrlProvider.getInstance().apiHost}/")
            .build()
    }
}
