/*
 * Builds JSON request bodies for a chat screen's backend calls and runs each through a
 * LifecycleRequestActuator that observers read. Those calls cover quick replies, RTC start, stop
 * and status, drug search, prescription notices, event triggers and message paging. Most methods
 * fill a JsonObject from their arguments, plus the current doctorId from UserManager, serialize it
 * to a RequestBody and pass it to chatApi inside request or requestExt. Quick-reply lookup is
 * debounced through the shared job field and cached in quickExpressions, which
 * filterQuickExpressions then reads without a network call. Several methods return their actuator,
 * so callers observe the same instance that the request fills.
 */
package com.torrenix.employ.helper.delegate.vm

import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.main.bean.ChannelBean
import com.torrenix.doctor.module.main.bean.InquiryDrugBean
import com.torrenix.doctor.module.main.bean.PatientInfoBean
import com.torrenix.doctor.module.prescription.bean.DrugBean
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.work.bean.RTCStatusInfo
import com.torrenix.doctor2.module.work.ui.model.QuickExpressionModel
import com.torrenix.doctor2.module.work.ui.model.QuickExpressionModelNew
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.http.model.HttpParams
import com.torrenix.library.utils.mmkv.KvOwner
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import jsbridge.CallBackFunction
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import json.JsonUtils

class ChatViewModel : BizViewModel(), KvOwner {
    /**
     * Retrofit service shared by every request in this view model.
     */
    private val chatApi by RetrofitApi(ChatApi::class.java)
    /**
     * Holds the pending debounced quick-reply coroutine; queryQuickExpressions replaces it and
     * cancelQuery cancels it.
     */
    private var job: Job? = null

    /**
     * Cache of the last successful quick-reply list; it starts empty, so filterQuickExpressions
     * returns an empty list until a query succeeds.
     */
    var quickExpressions: List<QuickExpressionModel> = ArrayList<QuickExpressionModel>()

    /**
     * 查询快捷回复
     */
    fun queryQuickExpressions(titleContent: String) {
        // While the previous request is still in its Start state, a new query is dropped rather
        // than queued, so a keystroke typed during an in-flight call does not trigger a search.
        if (quickExpressionLD.liveData.value is Results.Start) {
            return
        }
        // Cancelling the previous job before the 300 ms delay gives a debounce: if "ab" then "abc"
        // arrive 100 ms apart, the "ab" job is cancelled while waiting and only "abc" is sent.
        job?.cancel()
        job = viewModelScope.launchUI {
            delay(300)
            quickExpressionLD.requestExt {
                val root = JsonObject()
                root.addProperty(
                    "doctorId",
                    UserManager.getInstance().getDoctorInfo().doctorId.toString()
                )
                val headerIds = JsonArray()
                headerIds.add("1")
                headerIds.add("2")
                headerIds.add("3")
                headerIds.add("99")
                root.add("headerIds", headerIds)
                root.addProperty("titleContent", titleContent)
                root.addProperty("platformType", "")
                val body = root.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
                chatApi.queryQuickExpressions(body)
            }
            // Only a non-null response with a non-null list replaces the cache and publishes
            // success; otherwise quickExpressions keeps its previous contents.
            quickExpressionLD.onSuccess {
                val list = it?.list
                if (it != null && list != null) {
                    quickExpressions = list
                    quickExpressionLD.defaultSuccess(it)
                }
            }
        }
    }

    val quickExpressionLD: LifecycleRequestActuator<QuickExpressionModelNew> by viewModelRequest()
    val channelLD: LifecycleRequestActuator<ChannelBean> by viewModelRequest()
    val drugBeanLD: LifecycleRequestActuator<DrugBean.BodyBean> by viewModelRequest()
    val patientInfoLD: LifecycleRequestActuator<PatientInfoBean> by viewModelRequest()

    /**
     * Kept private; callers reach it only through the value returned by inquiryDrugBean.
     */
    private val inquiryDrugBeanLD: LifecycleRequestActuator<InquiryDrugBean> by viewModelRequest()

    val messageListLD: LifecycleRequestActuator<List<IMMessageRoot>> by viewModelRequest()

    /**
     * Kept private; its outcome leaves this class only through the callback given to
     * notifyPrescriptionNOList.
     */
    private val prescriptionNoLD: LifecycleRequestActuator<String> by viewModelRequest()

    /**
     * Shared by rtcBegin, stopSmartInquiry and rtcTerminate, so an observer cannot tell from this
     * actuator alone which of the three produced a result.
     */
    val rtcOperationLD: LifecycleRequestActuator<Boolean> by viewModelRequest()
    val rtcInfoLD: LifecycleRequestActuator<RTCStatusInfo> by viewModelRequest()

    val triggerEventLD: LifecycleRequestActuator<Any> by viewModelRequest()

    private val notifyDataLD: LifecycleRequestActuator<String> by viewModelRequest()

    fun rtcBegin(
        inquiryId: String,
        patientUserId: String,
        rtcRoomId: String,
        patientId: String,
        roomId: String
    ) {
        // doctorId is read from UserManager when the request body is built, not when the view
        // model is created.
        rtcOperationLD.request {
            val root = JsonObject()
            root.addProperty("appId", "YOUR_APP_ID")
            root.addProperty("doctorId", UserManager.getInstance().getDoctorInfo().doctorId)
            root.addProperty("inquiryId", inquiryId)
            root.addProperty("patientUserId", patientUserId)
            root.addProperty("rtcRoomId", rtcRoomId)
            root.addProperty("roomId", roomId)
            root.addProperty("patientId", patientId)
            root.addProperty("fromRole", 2)
            chatApi.rtcBegin(root.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
        }
    }

    /** Stops the automatic (smart) inquiry the patient is in. */
    fun stopSmartInquiry(roomId: String, patientUserId: String, inquiryId: String) {
        // Unlike rtcBegin and rtcTerminate, this body carries no appId or doctorId, only the room,
        // patient user and inquiry identifiers.
        rtcOperationLD.request {
            val root = JsonObject()
            root.addProperty("roomId", roomId)
            root.addProperty("patientUserId", patientUserId)
            root.addProperty("inquiryId", inquiryId)
            chatApi.stopSmartInquiry(root.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
        }
    }

    fun rtcTerminate(
        inquiryId: String,
        patientUserId: String,
        patientId: String,
        roomId: String
    ) {
        rtcOperationLD.request {
            val root = JsonObject()
            root.addProperty("appId", "YOUR_APP_ID")
            root.addProperty("doctorId", UserManager.getInstance().getDoctorInfo().doctorId)
            root.addProperty("inquiryId", inquiryId)
            root.addProperty("patientUserId", patientUserId)
            root.addProperty("fromRole", 2)
            root.addProperty("patientId", patientId)
            root.addProperty("roomId", roomId)
            chatApi.rtcTerminate(root.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
        }
    }

    fun searchDrugsByChannel(channelCode: String, keyword: String, storeIdList: LongArray?) {
        drugBeanLD.requestExt {
            val root = JsonObject()
            root.addProperty("channelCode", channelCode)
            root.addProperty("keyword", keyword)
            val list = JsonArray()
            // A null storeIdList still sends the key, as an empty array, rather than omitting it.
            storeIdList?.forEach {
                list.add(it)
            }
            root.add("storeIdList", list)
            chatApi.searchDrugsByChannel(root.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
        }
    }

    fun triggerEvent(
        patientId: String,
        userId: String,
        adviceSheetId: String,
        name: String,
        doctorName: String,
        date: String
    ): LifecycleRequestActuator<Any> {
        // Event parameters are nested under a "params" object beside the fixed event name
        // "MedicationAdviceSheet".
        triggerEventLD.request {
            val root = JsonObject()
            root.addProperty("event", "MedicationAdviceSheet")
            val jsonObject = JsonObject()
            jsonObject.addProperty("patientId", patientId)
            jsonObject.addProperty("userId", userId)
            jsonObject.addProperty("adviceSheetId", adviceSheetId)
            jsonObject.addProperty("name", name)
            jsonObject.addProperty("doctorName", doctorName)
            jsonObject.addProperty("date", date)
            root.add("params", jsonObject)
            val body = root.toString().toRequestBody()

            chatApi.triggerEvent(body)
        }
        // Returns the same actuator instance on every call, so observers attached earlier also
        // receive this result.
        return triggerEventLD
    }

    fun cancelQuery() {
        // Only an active job is cancelled; a null or finished job is left as it is, and
        // quickExpressionLD keeps whatever state it already had.
        job?.takeIf {
            it.isActive
        }?.cancel()
    }

    fun inquiryDrugBean(inquiryId: String): LifecycleRequestActuator<InquiryDrugBean> {
        inquiryDrugBeanLD.request {
            chatApi.queryDrugMedicine(inquiryId)
        }
        return inquiryDrugBeanLD
    }

    /**
     * 没有关键字的情况下取前2条，有关键字则过滤
     */
    fun filterQuickExpressions(key: String? = null): List<QuickExpressionModel> {
        val data = ArrayList<QuickExpressionModel>()
        quickExpressions.forEach {
            // At most two entries are collected. With no key, the first two cached entries are
            // taken. With a key, entries are kept when titleContent contains it, case-sensitively,
            // and a null titleContent never matches. Example: titles "head pain", "cold", "back
            // pain", "pain" with key "pain" give "head pain" and "back pain".
            if (data.size < 2) {
                if (key != null && it.titleContent?.contains(key) == true) {
                    data.add(it)
                } else if (key == null) {
                    data.add(it)
                }
            }
        }
        return data
    }

    /**
     * 获取rtc状态
     */
    fun getRtcInfo(
        inquiryId: String,
        patientUserId: String,
        rtcRoomId: String,
        roomId: String
    ) {
        // Each call overwrites rtcInfoLD, so observers see only the latest status response.
        rtcInfoLD.request {
            val root = JsonObject()
            root.addProperty("appId", "YOUR_APP_ID")
            root.addProperty("inquiryId", inquiryId)
            root.addProperty("doctorId", UserManager.getInstance().getDoctorInfo().doctorId)
            root.addProperty("patientUserId", patientUserId)
            root.addProperty("rtcRoomId", rtcRoomId)
            root.addProperty("roomId", roomId)
            val body = root.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
            chatApi.getRtcInfo(body)
        }
    }

    /**
     * 通知处方编号
     */
    fun notifyPrescriptionNO(inquiryId: String, medicationId: String) {
        notifyDataLD.request {
            val root = JsonObject()
            val data = JsonObject()
            // Sends a single medication id as dataDocId; the list variant below uses dataType 2
            // and dataJson instead.
            data.addProperty("dataType", 1)
            data.addProperty("stage", 1)
            data.addProperty("dataDocId", medicationId)
            root.add("data", data)
            root.addProperty("inquiryId", inquiryId)
            val body = root.toString().toRequestBody()
            chatApi.notifyPrescriptionNO(body)
        }
    }

    fun notifyPrescriptionNOList(
        nos: List<String>,
        inquiryId: String?,
        callback: CallBackFunction
    ) {
        prescriptionNoLD.request {
            val root = JsonObject()
            val data = JsonObject()
            // The list is stored as a string property holding the output of JsonUtils.toJson, not
            // as a nested JSON array.
            data.addProperty("dataJson", JsonUtils.toJson(nos))
            data.addProperty("dataType", 2)
            // A null inquiryId is sent as an empty string, so the key is always present.
            root.addProperty("inquiryId", inquiryId ?: "")
            root.add("data", data)
            chatApi.notifyPrescriptionNO(
                root.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
            )
        }
        // Success reports "成功" to the bridge callback and then republishes the result, with null
        // turned into an empty string. Failure reports null to the callback.
        prescriptionNoLD.onSuccess {
            callback.onCallBack("成功")
            prescriptionNoLD.defaultSuccess(it.orEmpty())
        }.onFailure {
            callback.onCallBack(null)
        }
    }

    fun queryChannelInfoByHisRecordId(recordId: Long): LifecycleRequestActuator<ChannelBean> {
        channelLD.requestExt {
            // The numeric record id is sent as its decimal string form.
            chatApi.queryChannelInfo(recordId.toString())
        }
        return channelLD
    }

    fun queryDrugPrescription(
        scheduleId: Int,
        recordId: Long,
        doctorId: String, patientId: String,
        inquiryId: String, source: String, userId: String
    ) {
        // Arguments are passed to the API positionally, with recordId converted to a string; their
        // order must match the chatApi method's parameter order.
        patientInfoLD.requestExt {
            chatApi.queryDrugPrescription(
                doctorId, recordId.toString(), patientId,
                inquiryId, source, userId
            )
        }
    }

    fun queryMessageList(
        appId: String,
        roomId: String,
        lastMessageId: String,
        isHistory: Boolean,
        inquiryId: String
    ): LifecycleRequestActuator<List<IMMessageRoot>> {
        messageListLD.request {
            // History mode pages by inquiryId and lastMessageId through queryHistoryMessageList,
            // while live mode pages by roomId and lastMessageId through queryMessageList. Both
            // send appId and request 20 messages per page.
            if (isHistory) {
                var body: RequestBody
                // The run block only scopes the temporary JsonObject; body is assigned inside it
                // and used afterwards.
                run {
                    val root = JsonObject()
                    root.addProperty("appId", appId)
                    root.addProperty("pageSize", 20)
                    root.addProperty("lastMessageId", lastMessageId)
                    root.addProperty("inquiryId", inquiryId)
                    body = root.toString().toRequestBody()
                }
                chatApi.queryHistoryMessageList(body)
            } else {
                var body: RequestBody
                run {
                    val root = JsonObject()
                    root.addProperty("appId", appId)
                    root.addProperty("roomId", roomId)
                    root.addProperty("pageSize", 20)
                    root.addProperty("lastMessageId", lastMessageId)
                    body = root.toString().toRequestBody()
                }
                chatApi.queryMessageList(body)
            }
        }
        // Returned so the caller can observe the page that this call requested.
        return messageListLD
    }
}
