/*
 * Declares the Retrofit endpoints for projects, entry criteria, agreement signing, personal
 * material and popular-science videos. Every method is suspend, so callers run it in a coroutine.
 * Every method except downLoadResource sends the header BaseUrlName:GaojiHealth. Most calls take a
 * raw RequestBody, so the caller serializes its own JSON, as BaijiAgreementViewModel does with
 * Gson. Only getVideoDetail and deleteHomePageVideo take a query id. All but the download return a
 * BaijiApiResponse wrapper. The download returns a plain Response, so the caller checks the HTTP
 * status.
 */
package com.torrenix.baiji.api

import com.torrenix.baiji.model.BaijiEntryCriteria
import com.torrenix.baiji.model.BaijiPersonalModel
import com.torrenix.baiji.model.BaijiSignModel
import com.torrenix.baiji.model.BaijiTagModel
import com.torrenix.baiji.model.BaijieUserDetail
import com.torrenix.baiji.model.MineVideoDetail
import com.torrenix.baiji.model.MineVideoModel
import com.torrenix.baiji.model.SignFlowModel
import com.torrenix.baiji.model.VideoRow
import com.torrenix.doctor.net.api.model.BaijiApiResponse
import com.google.gson.JsonObject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface BaijiService {

    /**
     * 获取项目标签列表
     */
    @POST("/aicenter/api/project/list")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun getTagList(@Body requestBody: RequestBody): BaijiApiResponse<List<BaijiTagModel>>

    /**
     * 获取项目加入条件
     */
    @POST("/aicenter/api/project/entryCriteria/user/list")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun getEntryCriteria(@Body requestBody: RequestBody): BaijiApiResponse<BaijiEntryCriteria>

    /**
     * 获取个人档案
     */
    @POST("/aicenter/api/project/user/detail")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun getUserDetail(@Body requestBody: RequestBody): BaijiApiResponse<BaijieUserDetail>


    /**
     * Create and update share the saveOrUpdate path, and the reply uses the same BaijieUserDetail
     * type that getUserDetail returns.
     */
    @POST("/aicenter/api/project/user/saveOrUpdate")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun updateUserDetail(@Body requestBody: RequestBody): BaijiApiResponse<BaijieUserDetail>

    /**
     * 上传资料
     */
    @POST("/aicenter/api/personal/material/record/saveOrUpdate")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun uploadMaterial(@Body requestBody: RequestBody): BaijiApiResponse<JsonObject>

    /**
     * 创建签名流程
     */
    @POST("/aicenter/api/project/entryCriteria/user/agreement/createFlow")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun createSignFlow(@Body requestBody: RequestBody): BaijiApiResponse<Boolean>

    /**
     * 查询签名流程
     */
    @POST("/aicenter/api/project/entryCriteria/user/agreement/queryFlow")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun querySignFlow(@Body requestBody: RequestBody): BaijiApiResponse<SignFlowModel>

    /**
     * 标记自动签名
     */
    @POST("/aicenter/api/project/entryCriteria/user/agreement/autoSign")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun autoSign(@Body requestBody: RequestBody): BaijiApiResponse<BaijiSignModel>

    /**
     * 下载资源
     * */
    @Streaming
    @GET
    suspend fun downLoadResource(@Url url: String): Response<ResponseBody>

    /**
     * Posts to the popular-science material endpoint for one person and returns a
     * BaijiPersonalModel.
     */
    @POST("/aicenter/api/popular/science/material/personal")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun getPersonalDetail(@Body requestBody: RequestBody): BaijiApiResponse<BaijiPersonalModel>


    /**
     * One path serves both create and update. The reply is a loose JsonObject, so callers read its
     * fields by name.
     */
    @POST("/aicenter/api/popular/science/task/saveOrUpdate")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun saveOrUpdateVideo(@Body requestBody: RequestBody): BaijiApiResponse<JsonObject>

    /**
     * Posts to the task page endpoint and parses the reply as one MineVideoModel.
     */
    @POST("/aicenter/api/popular/science/task/page")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun getMineVideoList(@Body requestBody: RequestBody): BaijiApiResponse<MineVideoModel>

    /**
     * 获取视频详情
     */
    @GET("/aicenter/api/popular/science/task/get")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun getVideoDetail(@Query("id") id: String): BaijiApiResponse<VideoRow>


    /**
     * The payload type is Any, so callers can rely only on the wrapper's status fields.
     */
    @POST("/aicenter/api/personal/material/homepage/saveOrUpdate")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun shareVideo2Mine(@Body requestBody: RequestBody): BaijiApiResponse<Any>


    /**
     * Unlike getMineVideoList, this returns a plain list of MineVideoDetail from the homepage
     * query path.
     */
    @POST("/aicenter/api/personal/material/homepage/query")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun queryMineVideo(@Body requestBody: RequestBody): BaijiApiResponse<List<MineVideoDetail>>


    /**
     * Posts to the homepage weightUpdate path; the payload is Any, so only the wrapper's status is
     * usable.
     */
    @POST("/aicenter/api/personal/material/homepage/weightUpdate")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun weightUpdate(@Body requestBody: RequestBody): BaijiApiResponse<Any>


    /**
     * Posts to the homepage share path; like weightUpdate, it gives no typed payload.
     */
    @POST("/aicenter/api/personal/material/homepage/share")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun baijiShare(@Body requestBody: RequestBody): BaijiApiResponse<Any>

    /**
     * Unlike the other homepage calls, this is a GET with the id in the query string and no body.
     */
    @GET("/aicenter/api/personal/material/homepage/delete")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun deleteHomePageVideo(@Query("id") id: String): BaijiApiResponse<Any>
}
