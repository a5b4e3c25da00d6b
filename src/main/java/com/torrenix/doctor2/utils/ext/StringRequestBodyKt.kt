package com.torrenix.doctor2.utils.ext

import com.torrenix.library.http.model.HttpParams

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 从 String 创建RequestBody
 */
fun String.toRequestBody(): RequestBody = toRequestBody(HttpParams.MEDIA_TYPE_JSON)
