/*
 * Backs the doctor-side screens with three requests: changing the doctor's inquiry status, loading
 * the doctor detail shown in chat, and fetching a signing option. Each requestX method starts a
 * call on its request actuator and returns that same actuator, so callers can observe the result;
 * the matching getX only returns the actuator and sends nothing. fetchTxSignOption is a suspend
 * call that hands back the ApiResponse directly.
 */
package com.torrenix.doctor2.module.work.vm

import inquiry.changeInquiryStatus
import com.torrenix.basics.base.BizViewModel
import com.torrenix.dalsavex.api.CAApi
import com.torrenix.dalsavex.model.TXSignOption
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.module.work.model.EmployDoctorDetail
import com.torrenix.doctor2.module.work.ui.conversation.api.ConversationApi
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.google.gson.JsonObject

import debug.DebugUtils as IdentityCenter

//Doctor 相关接口请求
class ConversationViewModel : BizViewModel() {

    private val conversationApi by RetrofitApi(ConversationApi::class.java)

    private val caApi by RetrofitApi(CAApi::class.java)

    private val inquiryStatusActuator by viewModelRequest<String>()

    //聊天界面，医生的个人信息，默认获取，不作修改
    private val doctorDetailActuator by viewModelRequest<EmployDoctorDetail>()

    /**
     * The status is sent along with doctorInfo.doctorId, whereas requestDoctorDetail reads
     * doctorId from userInfo.
     */
    fun requestInquiryStatus(status: Boolean): LifecycleRequestActuator<String> {
        getInquiryStatus().request {
            conversationApi.changeInquiryStatus(
                UserManager.getInstance().doctorInfo.doctorId.toString(),
                "GJHY",
                status
            )
        }
        return getInquiryStatus()
    }

    fun getInquiryStatus(): LifecycleRequestActuator<String> {
        return inquiryStatusActuator
    }

    fun requestDoctorDetail(): LifecycleRequestActuator<EmployDoctorDetail> {
        getDoctorDetail().request {
            conversationApi.getDoctorDetail(
                UserManager.getInstance().userInfo.doctorId.toString(),
                "GJHY",
                if (IdentityCenter.isLuTong()) UserManager.getInstance().userInfo.roleId else ""
            )
        }
        return getDoctorDetail()
    }

    fun getDoctorDetail(): LifecycleRequestActuator<EmployDoctorDetail> {
        return doctorDetailActuator
    }

    //    腾讯章操作
    suspend fun fetchTxSignOption(): ApiResponse<TXSignOption> = caApi.signOperateByTx(
        JsonObject().apply {
            addProperty("operateType", "open")
            addProperty("userId", UserManager.getInstance().userInfo.userId)
            addProperty("userType", 1)
        }.toString().toRequestBody()
    )

}
