package com.torrenix.dalsavex.api

import com.torrenix.dalsavex.model.DalsaVexImageInfo
import com.torrenix.dalsavex.model.DoctorCAInfo
import com.torrenix.dalsavex.model.DoctorCAStatus
import com.torrenix.dalsavex.model.LocalSettingModel
import com.torrenix.dalsavex.model.LocalSyncSignImageInfo
import com.torrenix.dalsavex.model.TXSignOption
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor.net.api.model.CAApiResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * retrofit api
 */
interface CAApi {

    /**
     * 保存签名印章
     */
    @POST("/his/api/save/medical/staff/local/sign")
    suspend fun sign(@Body requestBody: RequestBody): Boolean

    /**
     * 前置接口，检测是否可以CA签名
     */
    @GET("/his/api/pre/check")
    suspend fun checkCA(@Query("userId") userId: String): DoctorCAStatus

    /**
     * CA签名信息
     */
    @GET("/his/api/find/medical/staff/ca/info")
    suspend fun caInfo(
        @Query("userId") userId: String,
        @Query("type") type: Int?
    ): DoctorCAInfo

    /**
     * 获取签名图片信息
     */
    @GET("/his/api/find/medical/staff/sign/operate")
    suspend fun signOperate(@Query("userId") userId: String): DalsaVexImageInfo

    /**
     * 同步CA签名印章到本地
     */
    @POST("/his/api/sync/medical/staff/ca/to/local")
    suspend fun caDownload(@Body requestBody: RequestBody): CAApiResponse<LocalSyncSignImageInfo>


    /**
     * 获取CA签名操作参数
     */
    @POST("/his/api/ca/sign/operate")
    suspend fun signOperateByTx(@Body requestBody: RequestBody): ApiResponse<TXSignOption>

    /**
     * 校验医护人员
     */
    @GET("/his/api/check/medical/staff")
    suspend fun checkMedicalStaff(@Query("userId") userId: String): Boolean

    /**
     * 获取二维码刷新时间
     */
    @GET("/his/api/signature/qrCodeTiming?qrType=create&source=doctor")
    suspend fun qrCodeTiming(): LocalSettingModel

}
