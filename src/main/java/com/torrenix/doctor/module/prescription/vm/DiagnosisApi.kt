/*
 * Declares the Retrofit suspend endpoints for scan-added drug suggestions, prescription checks,
 * pre-inquiry medicines and draft prescriptions. Every method sends the same BaseUrlName header.
 * Results come back in three different wrapper shapes, so callers must unwrap each one in its own
 * way.
 */
package com.torrenix.doctor.module.prescription.vm

import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult
import com.torrenix.doctor.module.prescription.bean.InquiryDrugBeanV2
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.core.http.BizContainerV2
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The two POST endpoints take a RequestBody the caller builds, so content type and serialization
 * are settled before the call.
 */
interface DiagnosisApi {

    /**
     * 扫码添加药品
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("aicenter/api/medicationSuggestService/addMedicationSuggestByScan")
    suspend fun addMedicationSuggestByScan(@Body body: RequestBody): BizContainerV2<Int>?

    @Headers("BaseUrlName:GaojiHealth")
    @POST("aicenter/api/medicationSuggestService/checkPrescriptionResult")
    suspend fun checkPrescriptionResult(@Body body: RequestBody): BizContainerV2<PrescriptionCheckResult>


    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL, unlike the POST paths above.
     */
    @GET("/his-business-center/api/inquiry_process/{inquiryId}/preMedicine")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun queryDrugMedicine(@Path("inquiryId") id: String): ApiResponse<InquiryDrugBeanV2>

    /**
     * 查询草稿处方
     */
    @GET("/his/api/draft/queryDrugPrescription")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun queryDrugPrescription(
        @Query("recordId") recordId: String,
        @Query("isreal") isreal: Int,
    ): DoctorInquiryModel

}
