package com.torrenix.doctor2.api

import com.torrenix.doctor.module.uc.bean.DoctorInfoBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 用户工作
 */
interface UserWorkApi {

    /**
     * 医生详情
     */
    @GET("/his/api/doctor/base/detail")
    suspend fun doctorDetail(@Query("doctorId") doctorId: String): DoctorInfoBean?
}
