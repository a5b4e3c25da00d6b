/*
 * Holds the network calls for a doctor's consulting service: reading its latest status, closing
 * it, and loading the user's consulting room info with a bounded retry. Status and room results go
 * out through two request actuators, while the close call's result goes into a new MutableLiveData
 * that nothing here keeps. queryInquiryCount and its callbacks share retryCount and querying to
 * track the retry chain. Callers get an instance from the companion factory, tied to a lifecycle
 * owner.
 */
package com.torrenix.employ.helper.delegate.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.lanvonex.vita.VitaOwner
import com.lanvonex.vita.vita
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.utils.jsonutils.JsonBuilder
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.GRetrofit
import com.torrenix.doctor.net.api.ext.quickLaunch
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.module.mine.bean.ConsultingInfoBean
import com.torrenix.doctor2.module.work.apiservice.WorkApi
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.http.model.HttpParams

import kotlinx.coroutines.delay

import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class ShareInquiryViewModel : BizViewModel() {

    var workApi: WorkApi = GRetrofit.instance.realRetrofit.create(WorkApi::class.java)
        private set
    val consultingInfoActuator: LifecycleRequestActuator<ConsultingInfoBean> by viewModelRequest()
    val serviceStatusActuator: LifecycleRequestActuator<Int> by viewModelRequest()

    /**
     * 查询服务的接诊状态
     */
    fun queryServiceStatus(serviceId: Int) {
        serviceStatusActuator.request {
            // The user id is read when the request runs, not when it is queued.
            workApi.latestStatus(UserManager.getInstance().user.userId, serviceId, 1)
        }
    }

    /**
     * 关闭医生咨询服务
     */
    fun stopDoctorService(serviceId: Int) {
        quickLaunch(MutableLiveData()) {
            request {
                val jo = JSONObject()
                jo.put("doctorId", UserManager.getInstance().getUserInfo().doctorId)
                jo.put("doctorServiceId", serviceId)
                jo.put("status", 0)
                val raw = jo.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
                workApi.stopDoctor(raw)
            }
        }
    }

    private val maxRetries = 3
    var retryCount = 0
    private var querying = false

    /**
     * 查询我的问诊信息，失败时延迟后重试，最多重试 [maxRetries] 次
     */
    fun queryInquiryCount() {
        // querying is set true only when a retry starts, so this check skips new calls only while
        // a retry chain is running.
        if (querying) return
        // Built once per call, so every retry sends the same member JSON captured here.
        val pare = JsonBuilder().apply {
            addSync("appId", "YOUR_APP_ID")
            addSync("member", InquiryRecord.toMemberJson())
        }
        consultingInfoActuator.apply {
            request {
                val body = pare.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
                workApi.myRoom(body)
            }
            // A success resets both counters so the next call starts with a full set of retries.
            onSuccess { data ->
                retryCount = 0
                querying = false
                defaultSuccess(data)
            }.onFailure { _ ->
                if (retryCount < maxRetries) {
                    retryCount += 1
                    querying = true
                    // Each retry goes through the same actuator and waits 300 ms before sending.
                    request {
                        delay(300)
                        val body = pare.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
                        workApi.myRoom(body)
                    }
                } else {
                    retryCount = 0
                    querying = false
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getShareInquiryViewModel(lifecycleOwner: LifecycleOwner): ShareInquiryViewModel {
            // Returns the instance that vita provides for this lifecycle owner rather than
            // creating one directly.
            return vita.with(VitaOwner.Multiple(lifecycleOwner)).getViewModel<ShareInquiryViewModel>()
        }
    }
}
