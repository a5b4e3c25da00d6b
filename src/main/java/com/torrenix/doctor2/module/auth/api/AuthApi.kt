/*
 * Declares Retrofit suspend endpoints for face-ID lookup, store whitelist checks, doctor approval
 * and status queries, IM user signatures and token refresh. POST bodies come in as RequestBody
 * objects the caller has already built, so the caller chooses their encoding. Every call must run
 * in a coroutine, and on a non-2xx reply Retrofit throws HttpException instead of returning the
 * body.
 */
package com.torrenix.doctor2.module.auth.api

import com.torrenix.doctor.module.main.bean.FaceIdBean
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.auth.bean.LoginRefreshToken
import com.tencent.qcloud.tim.uikit.gjimmanage.model.UserSign
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {

    /**
     * Shares its path with the POST overload below; this one sends the three values as query
     * parameters, and Kotlin picks the overload by argument types.
     */
    @GET("/his/api/noauth/userFace/getFaceId")
    suspend fun getFaceId(
        @Query("client") client: String,
        @Query("role") role: String,
        @Query("userId") userId: String
    ): FaceIdBean

    @POST("/his/api/noauth/userFace/getFaceId")
    suspend fun getFaceId(
        @Body body: RequestBody
    ): FaceIdBean

    /**
     * Returns the bare body as Boolean, with no response wrapper.
     */
    @GET("/his-query/api/noauth/store/checkStoreIsInWhiteList")
    suspend fun checkDoctorIsInWhiteList(
        @Query("storeId") storeId: Long,
        @Query("doctorId") doctorId: Long
    ): Boolean

    /**
     * Typed Any, so the decoded body has no compile-time shape.
     */
    @GET("/aicenter/api/noauth/aicenter/realNameAuthenticationService/faceCreditSuccess")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun faceCreditSuccess(@Query("orderNo") orderNo: String): Any

    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/doctorApproveInfoService/queryDoctorApproveInfoByOperatorId")
    suspend fun queryDoctorApproveInfoByOperatorId(@Body body: RequestBody): BizContainer<DoctorInfoBean>

    @POST("/his-business-center/api/room/auth/getUserSign")
    @Headers("BaseUrlName:GaojiBase")
    suspend fun getUserSign(@Body params: RequestBody): ApiResponse<UserSign>

    /**
     * 刷新 Token
     * @param params 参数
     */
    @Headers("BaseUrlName:GaojiBase")
    @POST("/mm-emotion-revere/api/noauth/unify/login/refreshToken")
    suspend fun refreshToken(@Body params: RequestBody): ApiResponse<LoginRefreshToken>

    @FormUrlEncoded
    @Headers("BaseUrlName:aiCenterNew")
    @POST("api/noauth/aicenter/doctorApproveInfoService/queryDoctorStatusByMobileNoForApp")
    suspend fun queryDoctorStatusByMobileNo(
        @Field("mobileNo") mobileNo: String
    ): BizContainer<Any>
}
