/*
 * Retrofit endpoints for group messaging to patients: listing patients to remind, checking the
 * send-frequency limit, sending a mass message, listing past messages and uploading one image. The
 * caller builds each RequestBody, or the single multipart part for the image. Results come in one
 * of two wrappers, BizContainer or ApiResponse, and each wrapper's methods share the same
 * BaseUrlName header value.
 */
package com.torrenix.doctor2.module.patient.api

import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.patient.bean.FZTXPatientModel
import com.torrenix.doctor2.module.patient.bean.HistoryMessageModel
import com.torrenix.doctor2.module.patient.bean.SendMessageGroupLimit
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Every method is a suspend function, so it must run inside a coroutine; Retrofit throws, rather
 * than returning a wrapper, on a non-2xx status or a network failure.
 */
interface SendGroupMessageApi {

    /**
     * 提醒患者列表
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/startRoomService/remindPatientInfoList")
    suspend fun remindPatientInfoList(@Body body: RequestBody): BizContainer<List<FZTXPatientModel>>

    /**
     * 群发消息
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/mass_msg/send")
    suspend fun sendPatientNewsMessage(@Body body: RequestBody): ApiResponse<Boolean>

    /**
     * 获取消息频率是否受限
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/mass_msg/limit")
    suspend fun querySendMessageFrequency(@Body body: RequestBody): ApiResponse<SendMessageGroupLimit>

    /**
     * 查询群发消息列表
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("his-business-center/api/mass_msg/list")
    suspend fun queryHistoryMessage(@Body body: RequestBody): ApiResponse<List<HistoryMessageModel>>

    /**
     * 群发消息图片
     */
    @Headers("BaseUrlName:AiAdmin")
    @Multipart
    @POST("/api/noauth/aiadmin/aicenter/fileImport/patientNewsService/importImage")
    suspend fun uploadImage(
        @Part body: MultipartBody.Part
    ): BizContainer<String>

}
