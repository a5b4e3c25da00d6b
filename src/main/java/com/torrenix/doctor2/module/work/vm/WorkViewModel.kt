/*
 * Backs the workbench screen. Each load method builds a request, runs it in viewModelScope through
 * launchUI and posts the result into its own LiveData field for the screen to observe. JSON bodies
 * come from JsonObjectBuilder, with ids taken from UserManager's current user. The live-class
 * calls use absolute URLs from ApiHosts and identify the doctor by phone. List results fall back
 * to empty lists, and lecturer, contract and member-level failures appear as toasts.
 */
package com.torrenix.doctor2.module.work.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.core.http.BizContainerV2
import com.torrenix.doctor2.module.mine.bean.DoctorVipBeen
import com.torrenix.doctor2.module.work.apiservice.WorkApi
import com.torrenix.doctor2.module.work.bean.ActivityInfoBean
import com.torrenix.doctor2.module.work.bean.PrescribeTodayCountBean
import com.torrenix.doctor2.module.work.bean.ProjectListBean
import com.torrenix.doctor2.module.work.message.bean.AppMessageBean
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.library.utils.DeviceUtils
import json.JsonObjectBuilder
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Workbench data: unread in-app messages, member level, the live-class projects with their
 * lecturer and contract checks, and the activity pop-ups.
 */
class WorkViewModel : BizViewModel() {
    private val workApi by RetrofitApi(WorkApi::class.java)
    private val api by RetrofitApi(Api::class.java)

    @JvmField val unreadCount = MutableLiveData<Int>()
    @JvmField val prescribeTodayCount = MutableLiveData<PrescribeTodayCountBean>()
    @JvmField val doctorVipInfo = MutableLiveData<DoctorVipBeen>()
    val projectList = MutableLiveData<List<ProjectListBean.DataBean>>()
    val activityInfos = MutableLiveData<List<ActivityInfoBean>>()
    val lecturer = MutableLiveData<Boolean?>()
    val contractSigned = MutableLiveData<Any>()
    val newLevel = MutableLiveData<Int>()

    /** Counts the message categories whose newest message is unread ("0"), of one category if given. */
    fun loadUnreadMessageCount(showLoading: Boolean, category: String) {
        // The spinner is shown only when showLoading is set; the block passed second to launchUI
        // holds the matching hide.
        if (showLoading) dispatchProgress(true, 0.0, "")
        val body = JsonObjectBuilder().apply { addNumber("roleId", UserManager.getInstance().user.doctorId) }
        viewModelScope.launchUI(null, { if (showLoading) dispatchProgress(false, 0.0, "") }) {
            // Missing data becomes an empty list, so the count is 0 rather than a failure.
            val rows = api.queryNewAppMessage(body.toString().toRequestBody()).data.orEmpty()
            // Example: rows (read "0", category "1"), (read "1", category "1") and (read "0",
            // category "2") give 2 with an empty category, 1 with "2" and 1 with "1".
            unreadCount.value = rows.count { it.messageHaveRead == "0" && (category.isEmpty() || category == it.category) }
        }
    }

    fun loadDoctorVipInfo(queryLevelScore: Boolean, queryBenefit: Boolean, queryNewLevelFlag: Boolean) {
        val body = JsonObjectBuilder().apply {
            addString("userId", UserManager.getInstance().user.getUserId())
            // businessId 20001 is added only outside the release environment.
            if (!GlobalEnv.isRelease()) addNumber("businessId", 20001)
            addNumber("type", 1)
            addBoolean("queryLevelScore", queryLevelScore)
            addBoolean("queryBenefit", queryBenefit)
            // queryNewLevelFlag is sent only when true, while the two other flags are always sent,
            // true or false.
            if (queryNewLevelFlag) addBoolean("queryNewLevelFlag", true)
        }
        // Any failure is shown as a toast with its message and leaves doctorVipInfo unchanged.
        viewModelScope.launchUI({ showToast(it.message) }) {
            doctorVipInfo.value = workApi.getDoctorVipInfo(body.toString().toRequestBody()).checkOutResult()
        }
    }

    /** The live-class project entries and the workbench activity pop-ups (floor form 3). */
    fun loadFloorList(context: Context?) {
        // Project entries are reloaded first in their own launch, and the floor request below does
        // not wait for them.
        refresh()
        val body = JsonObjectBuilder().apply {
            addNumber("floorDistrict", 0)
            addNumber("floorPlatform", 1)
            addNumber("floorForm", 3)
            addString("unionId", UserManager.getInstance().user.userId)
            addString("version", DeviceUtils.getVersionName(context))
        }
        viewModelScope.launchUI {
            // A null result is posted as an empty list, so activityInfos observers get a list
            // here.
            activityInfos.value = api.queryActivityFloor(body.toString().toRequestBody()).checkOutResultWithNull().orEmpty()
        }
    }

    /** Reloads the live-class project entries. */
    fun refresh() {
        viewModelScope.launchUI {
            // The doctor is identified by phone number, and a null result becomes an empty list.
            projectList.value = api.queryProjectList(ApiHosts.getAiLiveApiUrl("/live/projectEntranceSetting/appProjectList"), UserManager.getInstance().user.phone).checkOutResultWithNull().orEmpty()
        }
    }

    /** Reloads today's scan, prescription and accepted-inquiry counts of the work room. */
    fun reload() {
        val body = JsonObjectBuilder().apply { addString("doctorId", UserManager.getInstance().user.getUserId()) }
        viewModelScope.launchUI {
            // A null count is posted as null, unlike the list loaders, which substitute an empty
            // list.
            prescribeTodayCount.value = api.queryPrescribeTodayCount(body.toString().toRequestBody()).checkOutResultWithNull()
        }
    }

    /** A member level newly reached, for whoever shows the upgrade. */
    fun notifyNewLevel(level: Int) {
        // Uses setValue, so it must be called on the main thread.
        newLevel.value = level
    }

    fun checkProjectLecturer(projectId: String) {
        viewModelScope.launchUI({ showToast(it.message) }) {
            lecturer.value = api.isLecturer(ApiHosts.getAiLiveApiUrl("/live/projectEntranceSetting/isLecturer"), projectId, UserManager.getInstance().user.phone).checkOutResult()
        }
    }

    fun checkContractSigned(projectId: String) {
        viewModelScope.launchUI({ showToast(it.message) }) {
            // As with checkProjectLecturer, a failure only shows a toast and leaves contractSigned
            // unset.
            contractSigned.value = api.isContractSigned(ApiHosts.getAiLiveApiUrl("/live/contractSignedUser/isSigned"), projectId, UserManager.getInstance().user.phone).checkOutResult()
        }
    }

    interface Api {
        /**
         * queryNewAppMessage returns the AppMessageBean itself rather than a container, so its
         * caller reads data directly without checkOutResult.
         */
        @Headers("BaseUrlName:AiAdmin")
        @POST("/api/noauth/aiadmin/message/appMessageService/queryNewAppMessage")
        suspend fun queryNewAppMessage(@Body body: RequestBody): AppMessageBean

        @Headers("BaseUrlName:AiCenter")
        @POST("/api/noauth/aiadmin/aicenter/centerFloorService/queryFloorList")
        suspend fun queryActivityFloor(@Body body: RequestBody): BizContainer<List<ActivityInfoBean>>

        @Headers("BaseUrlName:AiCenter")
        @POST("/api/noauth/aiadmin/aicenter/inquiryService/queryPrescribeTodayCount")
        suspend fun queryPrescribeTodayCount(@Body body: RequestBody): BizContainer<PrescribeTodayCountBean>

        /**
         * These three have no path of their own; each caller passes an absolute URL built by
         * ApiHosts.getAiLiveApiUrl.
         */
        @GET suspend fun queryProjectList(@Url url: String, @Query("mobile") mobile: String): BizContainerV2<List<ProjectListBean.DataBean>>

        @GET suspend fun isLecturer(@Url url: String, @Query("projectId") projectId: String, @Query("mobile") mobile: String): BizContainerV2<Boolean>

        @GET suspend fun isContractSigned(@Url url: String, @Query("projectId") projectId: String, @Query("mobile") mobile: String): BizContainerV2<Boolean>
    }
}
