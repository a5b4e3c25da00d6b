/*
 * Declares Retrofit suspend endpoints for disease centers. The paged hot-center list and the join
 * call post a caller-built RequestBody, and the home page is a plain GET. Every call sends the
 * same BaseUrlName header and returns an ApiResponse wrapper.
 */
package com.torrenix.doctor2.module.diseaseCenter.api

import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.module.diseaseCenter.model.DiseaseHomeModel
import com.torrenix.doctor2.module.diseaseCenter.model.DiseasePageModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface DiseaseCenterApi {

    @Headers("BaseUrlName:GaojiHealth")
    @POST("mm-emotion-revere/api/noauth/professionalDisease/hotCenterList")
    suspend fun centerList(@Body body: RequestBody): ApiResponse<DiseasePageModel>

    @Headers("BaseUrlName:GaojiHealth")
    @POST("mm-emotion-revere/api/noauth/professionalDisease/joinDiseaseCenter")
    suspend fun joinDiseaseCenter(@Body body: RequestBody): ApiResponse<Any>

    @Headers("BaseUrlName:GaojiHealth")
    @GET("mm-emotion-revere/api/noauth/professionalDisease/homePage")
    suspend fun diseaseHomePage(): ApiResponse<DiseaseHomeModel>
}
