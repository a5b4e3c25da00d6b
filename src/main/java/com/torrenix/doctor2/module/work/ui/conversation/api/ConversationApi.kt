/*
 * Declares the Retrofit endpoints for the conversation screens. Doctor detail and accept-status
 * changes are sent as GET query parameters. Batch referral and inquiry listing are POSTs that take
 * a prebuilt RequestBody, so callers serialize the JSON themselves. The offline-notice lookup is a
 * GET that carries the same BaseUrlName header as those two POSTs. Every call suspends and returns
 * the parsed ApiResponse.
 */
package com.torrenix.doctor2.module.work.ui.conversation.api

import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.module.work.bean.OfflineNoticeBean
import com.torrenix.doctor2.module.work.model.EmployDoctorDetail
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ConversationApi {

    /**
     * 获取医生详情
     */
    @GET("/mm-emotion-revere/api/doctor/getDoctorInfo")
    suspend fun getDoctorDetail(
        @Query("peoNo") doctorId: String,
        @Query("appId") appId: String,
        @Query("roleId") roleId: String
    ): ApiResponse<EmployDoctorDetail>

    /**
     * 修改接诊状态
     */
    @GET("/mm-emotion-revere/api/doctor/accept/inquiry/status")
    suspend fun changeInquiryStatus(
        @Query("doctorId") doctorId: String,
        @Query("appId") appId: String,
        @Query("enable") enable: Boolean,
        @Query("forceLogout") forceLogout: Boolean?,
        @Query("type") type: Int?
    ): ApiResponse<String>

    /**
     * 批量转诊
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/batch/referral")
    suspend fun batchReferral(
        @Body body: RequestBody
    ): ApiResponse<Any>

    /**
     * 查询问诊记录列表
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/inquires")
    suspend fun queryInquiryList(
        @Body body: RequestBody
    ): ApiResponse<List<InquiryRecord>>

    /**
     * 查询下线通知
     */
    @Headers("BaseUrlName:GaojiHealth")
    @GET("/his-business-center/api/allow/offlineNotice")
    suspend fun checkOfflineNotice(
        @Query("userId") userId: String,
        @Query("channel") channel: String,
        @Query("group") group: String
    ): ApiResponse<OfflineNoticeBean>
}
