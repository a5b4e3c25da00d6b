/*
 * Declares the Retrofit call that posts a caller-built body and returns the patient remind count
 * inside AdminApiResponse.
 */
package com.torrenix.doctor2.module.patient.api

import com.torrenix.doctor.net.api.model.AdminApiResponse
import com.torrenix.doctor2.module.patient.bean.PatientRemindCountModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit sends the BaseUrlName value as an ordinary request header.
 */
interface PatientApi {

    /**
     * 提醒数量
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/startRoomService/queryRemindInfo")
    suspend fun queryRemindInfo(@Body requestBody: RequestBody): AdminApiResponse<PatientRemindCountModel>

}
