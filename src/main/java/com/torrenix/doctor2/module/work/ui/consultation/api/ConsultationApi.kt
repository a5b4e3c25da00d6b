/*
 * Declares the Retrofit endpoints a consultation screen uses to move an inquiry through reject,
 * accept, finish and referral, and to read inquiry, room, prescription, complaint, medicine and
 * patient data and change a continuation service. Every method is a suspend function, so callers
 * run it from a coroutine. POST methods take a RequestBody the caller has already built, and GET
 * methods take plain path or query strings. Most responses come wrapped in ApiResponse;
 * getDictionaryByType returns a bare ArrayList and changeContinuationService returns a
 * BizContainer, so callers unwrap those two differently.
 */
package com.torrenix.doctor2.module.work.ui.consultation.api

import com.torrenix.doctor.module.main.bean.RefuseReasonBean
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.patient.bean.PatientDetailExtendBean
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.doctor2.module.work.ui.conversation.model.ComplaintModel
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryDetail
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.module.work.ui.conversation.model.MedicineInfoList
import com.torrenix.doctor2.module.work.ui.conversation.model.PrescriptionResponseModel
import com.torrenix.doctor2.module.work.ui.conversation.model.ServerInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.TempRoomInfo
import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Most methods carry a BaseUrlName header, with the values GaojiHealth, AiAdmin and AiCenter here.
 * serverRefuse, sendServiceCardApi and getDictionaryByType send no such header.
 */
interface ConsultationApi {

    /**
     * 拒绝复诊
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/reject")
    suspend fun rejectInquiry(@Body body: RequestBody): ApiResponse<InquiryRecord>

    /**
     * 接受复诊
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/accept")
    suspend fun acceptInquiry(@Body body: RequestBody): ApiResponse<InquiryRecord>

    /**
     * 结束复诊
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/finish")
    suspend fun finishInquiry(@Body body: RequestBody): ApiResponse<InquiryRecord>

    /**
     * 转问诊
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/referral")
    suspend fun switchInquiry(@Body body: RequestBody): ApiResponse<InquiryRecord>


    /**
     *  接单流程
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/mo/application/accept")
    suspend fun serverAccept(@Body body: RequestBody): ApiResponse<Boolean>

    /**
     *  拒单流程
     */
    @POST("/his-business-center/api/inquiry_process/mo/application/refuse")
    suspend fun serverRefuse(@Body body: RequestBody): ApiResponse<Boolean>

    /**
     * Posts a service card for an inquiry with no BaseUrlName header and declares its result as
     * ApiResponse<Any>, so callers receive an untyped payload.
     */
    @POST("/his-business-center/api/inquiry_process/send/service/card")
    suspend fun sendServiceCardApi(@Body body: RequestBody): ApiResponse<Any>

    /**
     * 获取复诊单详情
     */
    @Headers("BaseUrlName:GaojiHealth")
    @GET("/his-business-center/api/inquiry_process/{id}/info")
    suspend fun inquiryInfo(@Path("id") id: String): ApiResponse<InquiryRecord>

    /**
     *  查询复诊单详情
     */
    @Headers("BaseUrlName:GaojiHealth")
    @GET("/mm-emotion-revere/api/inquiry/{inquiryId}/detail")
    suspend fun getInquiryDetail(@Path("inquiryId") inquiryId: String): ApiResponse<InquiryDetail>

    /**
     * 获取聊天室信息
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/room/getRoomInfo")
    suspend fun getRoomInfo(@Body body: RequestBody): ApiResponse<TempRoomInfo>


    /**
     *  暂存房间
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/room/createRoom")
    suspend fun createRoom(@Body body: RequestBody): ApiResponse<TempRoomInfo>

    /**
     * Fetches the inquiry records of one patient, with the patient user id placed in the URL path.
     * The list comes back mutable, so callers can edit it in place.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @GET("/his-business-center/api/inquiry_process/patient/{patientUserId}/inquires")
    suspend fun patientInquiries(@Path("patientUserId") patientUserId: String): ApiResponse<MutableList<InquiryRecord>>

    /**
     * 查询历史复诊单列表
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/room/inquires")
    suspend fun lastInquiry(@Body body: RequestBody): ApiResponse<MutableList<InquiryRecord>>

    /**
     * 查询处方单
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("mm-emotion-revere/api/prescription/getPrescription")
    suspend fun getPrescription(@Body body: RequestBody): ApiResponse<PrescriptionResponseModel>


    /**
     * Adds inquiry data and reports the outcome only as a Boolean inside ApiResponse.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("/his-business-center/api/inquiry_process/data/add")
    suspend fun addInquiry(@Body body: RequestBody): ApiResponse<Boolean>

    /**
     * 获取主诉内容
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("mm-emotion-revere/api/complaint/get")
    suspend fun getComplaint(@Body body: RequestBody): ApiResponse<ComplaintModel>




    /**
     * 检查药品
     */
    @Headers("BaseUrlName:GaojiHealth")
    @POST("mm-emotion-revere/api/document/inquiry/queryMedicine")
    suspend fun queryMedicine(@Body body: RequestBody): ApiResponse<MedicineInfoList>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root. The other mm-emotion-revere calls that drop the slash behave the same
     * way, while getInquiryDetail keeps the slash and resolves from the root.
     */
    @Headers("BaseUrlName:GaojiHealth")
    @GET("mm-emotion-revere/api/patient/selectPatientInfoByPatientId")
    suspend fun selectPatientInfoById(@Query("id") id: String): ApiResponse<PatientDetailExtendBean>

    /**
     * Returns the patient relation record as a raw JsonObject, so the caller reads field names
     * itself instead of getting a mapped type. The annotation order differs from the neighbouring
     * methods but changes nothing.
     */
    @GET("/his/api/patient-relation-info/detail")
    @Headers("BaseUrlName:GaojiHealth")
    suspend fun patientData(@Query("id")  id: String): ApiResponse<JsonObject>

    /*常用语拒绝原因接口*/
    @GET("/his/api/dict/getDictionaryByType")
    suspend fun getDictionaryByType(@Query("type") type: String): ArrayList<RefuseReasonBean>

    /**
     * Posts a body under the AiAdmin header and maps the response data to ServerInfo.
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/aicenter/inquiryService/queryInquiryDetail")
    suspend fun queryServerDetail(@Body body: RequestBody): ApiResponse<ServerInfo>

    /**
     * The result type is BizContainer wrapping a type nested in ConsultDescribeViewModel, which
     * ties this interface to that view model class. Callers cannot handle it like the ApiResponse
     * calls.
     */
    @Headers("BaseUrlName:AiCenter")
    @POST("/api/noauth/aiadmin/aicenter/continuationService/changeContinuationService")
    suspend fun changeContinuationService(@Body body: RequestBody): BizContainer<ConsultDescribeViewModel.ChangeServerStatus>
}
