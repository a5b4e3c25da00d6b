/*
 * Declares Retrofit suspend calls that each POST a caller-built RequestBody and return a
 * PageResponse wrapping a list of groups, patients or group–patient relations; since the body is
 * untyped, the caller must put any paging or filter fields in it.
 */
package com.torrenix.basics.base.api

import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.roomDB.PatientGroupRelation
import com.torrenix.doctor.net.api.model.PageResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * All three methods carry the same BaseUrlName header with value AiAdmin, so a new endpoint on
 * this service would repeat that annotation.
 */
interface PatientListApi {

    /**
     * 分页查询当前用户的分组列表
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/info/doctorGroupService/queryDoctorGroupList")
    suspend fun queryDoctorGroupList(@Body requestBody: RequestBody):
        PageResponse<List<GroupData>>

    /**
     * 查询病人列表
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/info/doctorPatientRelInfo/queryDdoctorPatientRelInfoList")
    suspend fun getPatientFromRemote(@Body requestBody: RequestBody):
            PageResponse<List<Patient>>


    /**
     * 分页查询分组与病人的关联列表
     */
    @Headers("BaseUrlName:AiAdmin")
    @POST("/api/noauth/aiadmin/info/doctorGroupPatientSevice/queryDoctorGroupPatientList")
    suspend fun getDoctorGroupListFromServer(@Body requestBody: RequestBody):
            PageResponse<List<PatientGroupRelation>>
}
