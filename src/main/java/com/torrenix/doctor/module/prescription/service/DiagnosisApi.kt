/*
 * Retrofit service with one suspending POST that sends a raw request body and returns a list of
 * strings.
 */
package com.torrenix.doctor.module.prescription.service

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface DiagnosisApi {
    @POST("/his-query/api/drugType/getControlByGoodsNos")
    suspend fun getControlByGoodsNos(@Body body: RequestBody)
            : List<String>
}
