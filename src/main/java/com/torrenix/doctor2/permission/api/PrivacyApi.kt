/*
 * Retrofit service whose suspend POST calls send a prebuilt RequestBody, so the caller builds and
 * encodes the body itself.
 */
package com.torrenix.doctor2.permission.api

import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.permission.model.PrivacyAgreementSignModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface PrivacyApi {

    @POST("/mm-saxagliptin-api/api/protocol/signStatus/getList")
    suspend fun getPrivacySignList(@Body body: RequestBody) : ApiResponse<MutableList<PrivacyAgreementSignModel>>


    /**
     * Returns Any, so callers get no typed result to inspect.
     */
    @POST("/mm-saxagliptin-api/api/protocol/signStatus/batchReport")
    suspend fun batchReport(@Body body: RequestBody) : Any

}
