/*
 * Retrofit service declarations for patient data: each suspend call posts a caller-built
 * RequestBody to a fixed path and returns the parsed response wrapper.
 */
package com.torrenix.ludekang.patient.api

import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor.net.api.model.ApiResponseNullSuccess
import com.torrenix.ludekang.patient.model.LTKPatientModel
import com.torrenix.ludekang.patient.model.PatientDiseaseInfo
import com.torrenix.ludekang.patient.model.PatientVisitInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every endpoint takes a raw RequestBody, so building and encoding the JSON or form payload is the
 * caller's job.
 */
interface PatientApi {

    /**
     * 我的患者列表
     */
    @POST("/mm-emotion-revere/api/patientProject/list")
    suspend fun getPatientList(@Body body: RequestBody): ApiResponse<List<LTKPatientModel>>

    /**
     * 患者随访录列表
     */
    @POST("/mm-emotion-revere/api/user/form/data/follow/get")
    suspend fun getPatientVisitList(@Body body: RequestBody): ApiResponseNullSuccess<List<PatientVisitInfo>>

    /**
     * 查询患者表单信息
     */
    @POST("/mm-emotion-revere/api/user/form/data/get")
    suspend fun getPatientDiseaseInfo(@Body body: RequestBody): ApiResponseNullSuccess<PatientDiseaseInfo>


}
