/*
 * Declares the work page's remote calls as a Retrofit interface whose implementation Retrofit
 * generates, so every method is suspend and must be called from a coroutine. Most calls post a
 * RequestBody the caller builds, while queryAuthScan and latestStatus send query parameters over
 * GET instead. All calls except the two /his/api/webrtc ones carry a BaseUrlName header naming a
 * target such as AiAdmin, AiCenter, GaojiBase or AiLive. Those two webrtc calls, latestStatus and
 * stopDoctor, return ApiResponse, whereas every other call returns a BizContainer wrapping its
 * typed result.
 */
package com.torrenix.doctor2.module.work.apiservice

import com.torrenix.doctor.module.app.bean.HomeAdBean
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.mine.bean.ConsultingInfoBean
import com.torrenix.doctor2.module.mine.bean.DoctorVipBeen
import com.torrenix.doctor2.module.work.bean.FloorListBean
import com.torrenix.doctor2.module.work.bean.TaskInfoListBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * desc : 工作页面的网络请求
 */
interface WorkApi {
    /**
     * 查询原有广告位
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/centerFloorPositionService/queryLaunchFloors")
    suspend fun getNewAd(@Body body: RequestBody): BizContainer<List<HomeAdBean>>

    /**
     * 查询新版 工作页面的UI 结构
     */
    @Headers("BaseUrlName:AiCenter")
    @POST("/api/noauth/aiadmin/aicenter/inquiryService/queryDoctorServiceAndFloorList")
    suspend fun queryFloorList(@Body body: RequestBody): BizContainer<List<FloorListBean.DataBean>>

    /**
     * 查询详细的数据
     */
    @Headers("BaseUrlName:AiCenter")
    @POST("/api/noauth/aiadmin/aicenter/centerFloorService/queryFloorList")
    suspend fun queryIntroduceList(@Body body: RequestBody): BizContainer<List<FloorListBean.DataBean.FloorPositionListBean>>

    /**
     * 我的会客室
     */
    @Headers("BaseUrlName:GaojiBase")
    @POST("/his-business-center/api/bff/doctor/home/my_room")
    suspend fun myRoom(@Body body: RequestBody): BizContainer<ConsultingInfoBean>

    /**
     * 查询扫码授权状态
     */
    @GET("/public/meeting/isAuthScan")
    @Headers("BaseUrlName:AiLive")
    suspend fun queryAuthScan(@Query("mobile") mobile: String): BizContainer<Boolean>

    /**
     * Posts the caller-built body to the user achievement endpoint under the same AiCenter header
     * as the floor queries, and yields a BizContainer holding a DoctorVipBeen.
     */
    @Headers("BaseUrlName:AiCenter")
    @POST("/api/noauth/aiadmin/aicenter/ms/dkUserAchievement/getUserAchievement")
    suspend fun getDoctorVipInfo(@Body body: RequestBody): BizContainer<DoctorVipBeen>

    /**
     * 查询进行中和待办任务的列表数据
     */
    @Headers("BaseUrlName:AiCenter")
    @POST("/api/noauth/aiadmin/aitask/task/taskInfo/queryInitTaskInfo")
    suspend fun queryToDoTaskList(@Body body: RequestBody): BizContainer<TaskInfoListBean.DataBean>

    /**
     * 查询服务的接诊状态
     */
    @GET("/his/api/webrtc/latestStatus")
    suspend fun latestStatus(@Query("id") id: String?, @Query("doctorServiceId") doctorServiceId: Int, @Query("type") type: Int): ApiResponse<Int>

    /**
     * 停止响铃
     */
    @POST("/his/api/webrtc/update-doctor-diagnosis")
    suspend fun stopDoctor(@Body body: RequestBody): ApiResponse<Any>

}
