/*
 * Declares the Retrofit endpoints used by the face-login flow: fetch a face ID, then check or save
 * a login record. Each is a suspend POST that takes a JSON body the caller has already built.
 */
package com.torrenix.doctor2.utils.ext

import com.torrenix.doctor.module.main.bean.FaceIdBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface FaceApi{
    /**
     * All three requests send the same BaseUrlName header.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his/api/noauth/userFace/getFaceId")
    suspend fun getFaceId(@Body requestBody: RequestBody): FaceIdBean

    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his/api/admin/accountLogRecord/check")
    suspend fun checkLoginRecord(@Body body: RequestBody): Boolean

    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his/api/admin/accountLogRecord/saveLoginLog")
    suspend fun saveLoginRecord(@Body body: RequestBody): Boolean
}
