/*
 * Declares Retrofit suspend endpoints for SMS-code, password and one-key login, the IM signature
 * and the doctor profile lookups. Login and user-info calls post a RequestBody the caller has
 * built and come back wrapped in BizContainer. The doctor detail lookup sends query strings and
 * comes back in ApiResponse. A non-2xx reply makes Retrofit throw HttpException rather than return
 * a body.
 */
package com.torrenix.doctor2.module.auth.api

import com.torrenix.doctor.module.uc.bean.SignatureIMBean
import com.torrenix.doctor.module.uc.bean.UserBean
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.auth.bean.LoginTokenBean
import com.torrenix.doctor2.module.work.model.EmployDoctorDetail
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Only getUserSignByOnKey and getDoctorDetail carry no BaseUrlName header. getDoctorDetail sends
 * its doctorId argument under the query name peoNo, so renaming the Kotlin parameter leaves the
 * request unchanged.
 */
interface LoginApi {

    /**
     * 登录
     * @param params 参数
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/mm-emotion-revere/api/noauth/unify/login/smsWithVerifyImgCode")
    suspend fun smsWithVerifyImgCode(@Body params: RequestBody): BizContainer<UserBean>

    /**
     * 登录-密码与验证码登录
     * @param params 参数
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/mm-emotion-revere/api/noauth/unify/login/passwordWithVerifyImgCode")
    suspend fun passwordWithVerifyImgCode(@Body params: RequestBody): BizContainer<UserBean>

    /**
     * 登陆 - OneKey登录
     * @param params 参数
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/mm-emotion-revere/api/noauth/unify/login/auroraAndRegister")
    suspend fun loginRegisterByOnkey(@Body params: RequestBody): BizContainer<UserBean>

    /**
     * 获取签名
     */
    @GET("/his/api/im/getUserSign")
    suspend fun getUserSignByOnKey(): SignatureIMBean

    /**
     * 获取用户信息
     * @param params 参数
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/mm-emotion-revere/api/user/info/doctor")
    suspend fun getInfoDoctor(@Body params: RequestBody): BizContainer<LoginTokenBean>

    /**
     * 获取医生信息
     * @param doctorId 医生编号
     */
    @GET("/mm-emotion-revere/api/doctor/getDoctorInfo")
    suspend fun getDoctorDetail(
        @Query("peoNo") doctorId: String,
        @Query("appId") appId: String, @Query("roleId") roleId: String
    ): ApiResponse<EmployDoctorDetail>

}
