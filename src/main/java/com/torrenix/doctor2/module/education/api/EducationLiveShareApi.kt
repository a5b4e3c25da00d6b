/*
 * Retrofit endpoint that posts a share message for a live room and returns a nullable business
 * wrapper.
 */
package com.torrenix.doctor2.module.education.api

import com.torrenix.doctor2.core.http.BizContainer
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface EducationLiveShareApi {


    /**
     * Sends a BaseUrlName header with value AiAdmin and the caller-built body; the call suspends
     * until the response arrives.
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/startRoomService/sendShareMsg")
    suspend fun sendShareMsg(
        @Body
        requestBody: RequestBody
    ): BizContainer<Any>?
}
