/*
 * Retrofit declarations of four suspend POST calls for tasks and achievement records. Each call
 * sends the header BaseUrlName:AiAdmin, takes a caller-built RequestBody, and returns a nullable
 * BizContainer. getUserAchieveList and getUserAchieveList2 share a result type but post to
 * different paths.
 */
package com.torrenix.doctor2.module.mine.api

import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.mine.bean.GrowthTasksModel
import com.torrenix.doctor2.module.mine.bean.RecordTaskPageModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ConsultationRoomApi {

    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/startRoomService/getUserTaskList")
    suspend fun getUserTaskList(
        @Body requestBody: RequestBody
    ): BizContainer<GrowthTasksModel?>?

    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/startRoomService/getUserAchieverRecordList")
    suspend fun getUserAchieveList(
        @Body requestBody: RequestBody
    ): BizContainer<RecordTaskPageModel?>?

    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/startRoomService/saveUserRecord")
    suspend fun uploadTaskFinish(
        @Body requestBody: RequestBody
    ): BizContainer<Any?>?

    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/startRoomService/getUserRecordList")
    suspend fun getUserAchieveList2(
        @Body requestBody: RequestBody
    ): BizContainer<RecordTaskPageModel?>?
}
