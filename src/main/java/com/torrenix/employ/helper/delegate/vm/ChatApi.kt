/*
 * Declares Retrofit suspend endpoints for chat rooms, quick expressions, video calls, smart
 * inquiry, inquiry data, drugs and prescription drafts. Most POST calls take a ready-made
 * RequestBody, so the caller sets whatever JSON fields each endpoint needs; the GET calls take
 * their values as path or query parameters. Most his-business-center calls return an ApiResponse
 * wrapper, but quick expressions parse into their own model. The his drug and draft calls parse
 * straight into bean types or a raw JsonObject. Every call carries the same BaseUrlName header.
 */
package com.torrenix.employ.helper.delegate.vm

import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.torrenix.doctor.module.main.bean.ChannelBean
import com.torrenix.doctor.module.main.bean.InquiryDrugBean
import com.torrenix.doctor.module.main.bean.PatientInfoBean
import com.torrenix.doctor.module.prescription.bean.DrugBean
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.module.work.bean.RTCStatusInfo
import com.torrenix.doctor2.module.work.ui.model.QuickExpressionModelNew
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Requests of the chat screens: messages, quick expressions, video calls (RTC), drugs and
 * prescriptions. JSON bodies are built by the view models.
 */
interface ChatApi {
    /**
     * Returns the same ApiResponse list type as queryHistoryMessageList, so callers can handle
     * results from either call alike.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/room/messages")
    suspend fun queryMessageList(@Body body: RequestBody): ApiResponse<List<IMMessageRoot>>

    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/room/history/messages")
    suspend fun queryHistoryMessageList(@Body body: RequestBody): ApiResponse<List<IMMessageRoot>>

    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/quick_expression/list")
    suspend fun queryQuickExpressions(@Body body: RequestBody): QuickExpressionModelNew

    /**
     * rtcBegin and rtcTerminate both answer with a Boolean inside ApiResponse, and getRtcInfo
     * wraps an RTCStatusInfo the same way.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/room/rtc/begin")
    suspend fun rtcBegin(@Body body: RequestBody): ApiResponse<Boolean>

    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/room/rtc/terminate")
    suspend fun rtcTerminate(@Body body: RequestBody): ApiResponse<Boolean>

    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/room/rtc/info")
    suspend fun getRtcInfo(@Body body: RequestBody): ApiResponse<RTCStatusInfo>

    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/room/smart_inquiry/stop")
    suspend fun stopSmartInquiry(@Body body: RequestBody): ApiResponse<Boolean>

    /**
     * The result type is Any, so the response data is not parsed into a specific model.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/event/trigger")
    suspend fun triggerEvent(@Body body: RequestBody): ApiResponse<Any>

    /** Adds a prescription number (or a list of them) to the inquiry's data. */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/data/add")
    suspend fun notifyPrescriptionNO(@Body body: RequestBody): ApiResponse<String>

    /**
     * The inquiry id goes into the URL path rather than a body; because encoded is not set,
     * Retrofit percent-encodes reserved characters such as slashes.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @GET("/his-business-center/api/inquiry_process/{inquiryId}/preMedicine")
    suspend fun queryDrugMedicine(@Path("inquiryId") inquiryId: String): ApiResponse<InquiryDrugBean>

    /**
     * Returns DrugBean.BodyBean directly, with no ApiResponse wrapper, so any status is read from
     * that bean.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his/api/inventory/searchDrugsByChannel")
    suspend fun searchDrugsByChannel(@Body body: RequestBody): DrugBean.BodyBean

    @Headers("BaseUrlName:GaojiHealth")
    @GET("/his/api/draft/queryChannelInfo")
    suspend fun queryChannelInfo(@Query("recordId") recordId: String): ChannelBean

    /**
     * Retrofit sends all six values as query parameters, for example ?doctorId=…&recordId=…, and
     * Kotlin's types here allow none of them to be null.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @GET("/his/api/draft/queryDrugPrescription")
    suspend fun queryDrugPrescription(
        @Query("doctorId") doctorId: String,
        @Query("recordId") recordId: String,
        @Query("patientId") patientId: String,
        @Query("inquiryId") inquiryId: String,
        @Query("source") source: String,
        @Query("userId") userId: String,
    ): PatientInfoBean

    /** Signing state of the prescriptions whose record ids are in the JSON array body. */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his/api/ca/sign/result")
    suspend fun querySignResult(@Body body: RequestBody): JsonObject
}
