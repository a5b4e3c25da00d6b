/*
 * Backs the work screen by loading VIP benefit info, the home ad, a periodically polled
 * scan-authorization flag, service floors, onboarding positions and to-do tasks, and by switching
 * the doctor's consultation acceptance off. Each query reads the current user's ids from
 * UserManager and builds a JSON body with JsonObjectBuilder. Results go to the screen through
 * either the Results LiveData fields, filled by quickLaunch, or the viewModelRequest actuators.
 * The floor and to-do queries share a refresh shortcut: when refresh is true and the last result
 * was a success, they re-post the cached value instead of calling the network.
 */
package com.torrenix.doctor2.module.work.vm

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import json.JsonObjectBuilder

import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.GStringCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.app.advertising.AdvertisingManager
import com.torrenix.doctor.module.app.bean.HomeAdBean
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.ext.quickLaunch
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.mine.bean.DoctorVipBeen
import com.torrenix.doctor2.module.work.apiservice.WorkApi
import com.torrenix.doctor2.module.work.bean.FloorListBean
import com.torrenix.doctor2.module.work.bean.TaskInfoListBean
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.http.model.HttpParams
import com.torrenix.library.utils.DeviceUtils

import http.HttpClient

import okhttp3.RequestBody.Companion.toRequestBody

class NewWorkViewModel : BizViewModel() {
    /**
     * Results wrappers for each list query; quickLaunch posts into the LiveData passed to it, so
     * observers receive the outcome of each call.
     */
    val floorPositionsLiveData = MutableLiveData<Results<List<FloorListBean.DataBean.FloorPositionListBean>>>()
    val floorListLiveData = MutableLiveData<Results<List<FloorListBean.DataBean>>>()
    val taskInfoLiveData = MutableLiveData<Results<TaskInfoListBean.DataBean>>()

    val workApi by RetrofitApi(WorkApi::class.java)
    /**
     * Property delegate that owns the scan-authorization request; queryAuthScan sets its interval
     * before issuing the request.
     */
    val authScanActuator by viewModelRequest<Boolean>()
    val vipActuator by viewModelRequest<DoctorVipBeen>()

    /**
     * 查询个人会员领取情况
     */
    fun queryDoctorVipInfo(
        queryLevelScore: Boolean,
        queryBenefit: Boolean,
        queryNewLevelFlag: Boolean
    ) {
        val jsonBuilder = JsonObjectBuilder().apply {
            addString("userId", UserManager.getInstance().userInfo.getUserId())
            // The fixed businessId is sent only in non-release builds; release requests omit the
            // key entirely.
            if (!GlobalEnv.isRelease()) {
                addNumber("businessId", 20001)
            }
            addNumber("type", 1)
            addBoolean("queryLevelScore", queryLevelScore)
            addBoolean("queryBenefit", queryBenefit)
            // The key is added only when the flag is true, so false means the field is absent
            // rather than sent as false.
            if (queryNewLevelFlag) {
                addBoolean("queryNewLevelFlag", queryNewLevelFlag)
            }
        }
        vipActuator.request {
            workApi.getDoctorVipInfo(jsonBuilder.toString().toRequestBody())
        }
    }

    /***
     * 获取广告
     */
    fun queryNewAd() {
        val jsonObjectBuilder = JsonObjectBuilder().apply {
            addString("doctorId", UserManager.getInstance().userInfo.getUserId())
            addString("floorId", "floor021")
        }
        LifecycleRequestActuator<List<HomeAdBean>>(viewModelScope).apply {
            request {
                workApi.getNewAd(jsonObjectBuilder.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
            }
            onSuccess {
                // A null or empty list clears the stored ad; otherwise only the first element is
                // saved and any further ads are dropped.
                if (it.isNullOrEmpty()) {
                    AdvertisingManager.getInstance().saveHomeADBean(null)
                } else {
                    AdvertisingManager.getInstance().saveHomeADBean(it[0])
                }
            }
            // Failure also clears the stored ad, so a failed fetch leaves no ad saved rather than
            // the previous one.
            onFailure { AdvertisingManager.getInstance().saveHomeADBean(null) }
        }
    }

    /**
     * 每两分钟轮询一次扫码授权状态
     */
    fun queryAuthScan() {
        // 1000 × 60 × 2 = 120000 ms, the two-minute polling period named above; it is assigned
        // before request is called.
        authScanActuator.interval = 1000L * 60 * 2
        authScanActuator.request {
            workApi.queryAuthScan(UserManager.getInstance().userInfo.phone)
        }
    }

    /**
     * 获取服务列表
     */
    fun queryFloorList(
        refresh: Boolean,
        floorDistrict: String?,
        context: Context?
    ) {
        // With refresh true and a prior Results.Success, the cached value is re-posted so
        // observers fire again without a network call; refresh false, or any non-success or null
        // value, falls through to a new fetch.
        if (refresh && (floorListLiveData.value is Results.Success<*>)) {
            floorListLiveData.postValue(floorListLiveData.value)
            return
        }

        val pare = JsonObjectBuilder().apply {
            addString("doctorId", UserManager.getInstance().userInfo.getUserId())
            addString("floorDistrict", floorDistrict)
            // Sends both getUserId() and the userId property under separate keys; they are read
            // independently.
            addString("unionId", UserManager.getInstance().userInfo.userId)
            addString("version", DeviceUtils.getVersionName(context)) // 医生端版本
        }
        quickLaunch(floorListLiveData) {
            request {
                workApi.queryFloorList(pare.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
            }
            // Failures show a toast built from defaultException's message, in addition to whatever
            // quickLaunch posts to the LiveData.
            onFailure {
                showToast(defaultException(it).message)
            }
        }
    }

    /**
     * 新手引导
     */
    fun queryIntroduceList(version: String) {
        quickLaunch(floorPositionsLiveData) {
            request {
                // Unlike the other queries, the body is built inside the request lambda, so user
                // data is read when the request runs rather than when the method is called.
                val pare = JsonObjectBuilder().apply {
                    addNumber("floorDistrict", 0)
                    addNumber("floorPlatform", 1)
                    addNumber("floorForm", 4)
                    addNumber("level", 0)
                    addString("unionId", UserManager.getInstance().userInfo.userId)
                    addString("version", version) // 医生端版本
                }
                workApi.queryIntroduceList(pare.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
            }
        }
    }

    /**
     * 获取待办列表
     */
    fun queryToDoTaskList(
        refresh: Boolean,
        receiverType: String?
    ) {
        // Same refresh shortcut as queryFloorList: a cached success is re-posted instead of being
        // fetched again.
        if (refresh && (taskInfoLiveData.value is Results.Success<*>)) {
            taskInfoLiveData.postValue(taskInfoLiveData.value)
            return
        }

        val pare = JsonObjectBuilder().apply {
            addString("receiverId", UserManager.getInstance().userInfo.getUserId())
            addString("receiverType", receiverType)
        }

        quickLaunch(taskInfoLiveData) {
            request {
                val body = pare.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
                workApi.queryToDoTaskList(body)
            }
            onFailure {
                showToast(defaultException(it).message)
            }
        }
    }

    /**
     * 将医生的接诊状态设为关闭，结果不处理
     */
    fun queryInquiryStatus() {
        // Fire-and-forget GET that sets enable to false for this doctor under the fixed appId;
        // nothing is stored or posted from the reply.
        HttpClient
            .get("/mm-emotion-revere/api/doctor/accept/inquiry/status")
            .params("doctorId", UserManager.getInstance().doctorInfo.doctorId)
            .params("appId", "GJHY")
            .params("enable", false)
            .execute(DefaultCallback())
    }


    /**
     * Its success handler is empty, so the response body is discarded.
     */
    private class DefaultCallback : GStringCallback<Any>() {
        override fun onGSuccess(response: GResponse<Any>?) {
        }
    }
}
