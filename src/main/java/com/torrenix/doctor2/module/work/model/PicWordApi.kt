/*
 * Retrofit suspend endpoints for picture-and-text consultation goods: enabling or disabling SKUs,
 * fetching specification groups, updating prices and adding doctor consultation services. Each
 * call takes an already built RequestBody, so the caller serializes parameters, and each returns
 * its data wrapped in ApiResponse.
 */
package com.torrenix.doctor2.module.work.model

import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.module.work.bean.DoctorConsultation
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The first three paths have no leading slash and resolve under the base URL's path, while the
 * leading slash on the last resolves from the host root.
 */
interface PicWordApi {
    /**
     * 图文上下架服务
     */
    @POST("mm-emotion-revere/api/provider/goods/sku/enable")
    suspend fun skuEnable(@Body params: RequestBody): ApiResponse<Boolean>

    /**
     * 提供规格列表信息
     */
    @POST("mm-emotion-revere/api/doctor/provider/goods/group")
    suspend fun providerGoods(@Body params: RequestBody): ApiResponse<MutableList<ProviderGroup>>

    /**
     * 定价服务
     */
    @POST("mm-emotion-revere/api/provider/goods/sku/upd")
    suspend fun skuUpdatePrice(@Body params: RequestBody): ApiResponse<String?>


    /**
     * 添加医生问诊服务
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/inquiryService/addDoctorConsultationService")
    suspend fun addDoctorConsultationService(@Body params: RequestBody): ApiResponse<DoctorConsultation>

}
