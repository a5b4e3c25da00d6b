/*
 * Drives a doctor's consultation screen by sending inquiry, room, dictionary, service-card and
 * continuation-service calls and publishing each outcome for the UI to observe. Most calls go
 * through the lazily obtained ConsultationApi and land in their own LifecycleRequestActuator,
 * which the starting method usually returns so the caller can observe it. queryInquiryWithRoom
 * joins an inquiry with its chat room inside viewModelScope coroutines before publishing one
 * merged InquiryRecord. fetchInquiryInfo and updateContinuationService use HttpClient instead, and
 * their nested callback classes write into LiveData held by the ViewModel. Set the flags
 * localRoomMode and switchEnabled before the calls that read them.
 */
package com.torrenix.doctor2.module.work.ui.consultation.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.doctor.app.AppUrlProvider
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.main.bean.RefuseReasonBean
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor.net.api.exception.ResultException
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.work.bean.ConsultDescribeBean
import com.torrenix.doctor2.module.work.ui.consultation.api.ConsultationApi
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryDetail
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.module.work.ui.conversation.model.RoomInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.ServerInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.TempRoomInfo
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.http.request.PostRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.gjimmanage.message.InquiryItemInfo
import app.common.EventPoster
import json.JsonObjectBuilder
import http.HttpClient
import kotlinx.coroutines.async
import java.io.Serializable
import com.torrenix.doctor2.module.work.ui.consultation.vm.rejectInquiryDetail as rejectInquiryBody
import com.torrenix.doctor2.module.work.ui.consultation.vm.switchInquiryDetail as switchInquiryBody
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor2.core.http.BizContainer
import com.tencent.qcloud.tim.uikit.gjimmanage.base.BaseResponse
import app.common.AppLogger
import app.common.ToastUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ConsultDescribeViewModel : BizViewModel() {
    /**
     * Read only through .value, so the API object is obtained on first use rather than at
     * construction.
     */
    private val consultationApi: Lazy<ConsultationApi> = RetrofitApi(ConsultationApi::class.java)

    private var inquiryRecord: InquiryRecord? = null
    private var pageIndex: Int = 1

    /**
     * Stays false until setSwitchEnabled(true), and while false switchInquiryDetail sends nothing
     * and registers no failure handler.
     */
    private var switchEnabled = false
    /**
     * When true, queryInquiryWithRoom with an inquiry id skips the inquiry lookup and queries the
     * room id passed by the caller.
     */
    private var localRoomMode = false

    /**
     * Shared by queryInquiryDetail and queryInquiryWithRoom, so an observer receives results from
     * both and cannot tell which call produced one.
     */
    val inquiryRecordRequest: LifecycleRequestActuator<InquiryRecord> by viewModelRequest()
    /**
     * Kept apart from switchDictionaryRequest so a refuse-reason list and a switch-reason list
     * never overwrite each other, even though both use getDictionaryByType.
     */
    private val dictionaryRequest: Lazy<LifecycleRequestActuator<List<RefuseReasonBean>>> = viewModelRequest()
    private val switchDictionaryRequest: Lazy<LifecycleRequestActuator<List<RefuseReasonBean>>> = viewModelRequest()
    private val rejectInquiryRequest: Lazy<LifecycleRequestActuator<InquiryRecord>> = viewModelRequest()
    private val switchInquiryRequest: Lazy<LifecycleRequestActuator<InquiryRecord>> = viewModelRequest()
    private val acceptInquiryRequest: Lazy<LifecycleRequestActuator<InquiryRecord>> = viewModelRequest()
    /**
     * Shared by addInquiryRecord and finishInquiry; observers of getAddRecordRequest see the
     * outcome of whichever ran.
     */
    private val addRecordRequest: Lazy<LifecycleRequestActuator<InquiryRecord>> = viewModelRequest()
    val inquiryDetailRequest: LifecycleRequestActuator<InquiryDetail> by viewModelRequest()
    private val inquiryRecordsRequest: Lazy<LifecycleRequestActuator<MutableList<InquiryRecord>>> = viewModelRequest()
    private val serverInfoRequest: Lazy<LifecycleRequestActuator<ServerInfo>> = viewModelRequest()

    /**
     * Filled only by ChangeServerStatusCallback with postValue, and only on success, so observers
     * never get a failure entry here.
     */
    val changeStatusLiveData: MutableLiveData<ChangeServerStatus> by lazy { MutableLiveData() }
    /**
     * Filled by InquiryItemCallback through the value setter, not postValue.
     */
    private val inquiryItemLiveData: Lazy<MutableLiveData<InquiryItemInfo>> = lazy { MutableLiveData() }
    private val changeServerRequest: Lazy<LifecycleRequestActuator<ChangeServerStatus>> = viewModelRequest()

    private val serverAcceptRequest: Lazy<LifecycleRequestActuator<Boolean>> = viewModelRequest()
    private val serverRefuseRequest: Lazy<LifecycleRequestActuator<Boolean>> = viewModelRequest()
    private val sendServiceCardRequest: Lazy<LifecycleRequestActuator<Any>> = viewModelRequest()


    fun getAcceptInquiryRequest(): LifecycleRequestActuator<InquiryRecord> {
        return acceptInquiryRequest.value
    }

    internal fun getConsultationApi(): ConsultationApi {
        return consultationApi.value
    }

    fun getChangeServerRequest(): LifecycleRequestActuator<ChangeServerStatus> {
        return changeServerRequest.value;
    }

    fun getInquiryItemLiveData(): MutableLiveData<InquiryItemInfo> {
        return inquiryItemLiveData.value
    }

    /**
     * Starts the fetch with requestExt rather than request and returns the same actuator for the
     * caller to observe.
     */
    fun queryDictionaryByType(type: String): LifecycleRequestActuator<List<RefuseReasonBean>> {
        getDictionaryRequest().requestExt {
            getConsultationApi().getDictionaryByType(type)
        }
        return getDictionaryRequest()
    }

    fun getAddRecordRequest(): LifecycleRequestActuator<InquiryRecord> {
        return addRecordRequest.value
    }

    /**
     * Uses getInquiryDetail and yields an InquiryDetail, unlike queryInquiryDetail, which uses
     * inquiryInfo and yields an InquiryRecord.
     */
    fun queryInquiryDetailInfo(inquiryId: String): LifecycleRequestActuator<InquiryDetail> {
        inquiryDetailRequest.request {
            getConsultationApi().getInquiryDetail(inquiryId)
        }
        return inquiryDetailRequest
    }

    fun getServerInfoRequest(): LifecycleRequestActuator<ServerInfo> {
        return serverInfoRequest.value
    }

    fun getDictionaryRequest(): LifecycleRequestActuator<List<RefuseReasonBean>> {
        return dictionaryRequest.value
    }

    fun getRejectInquiryRequest(): LifecycleRequestActuator<InquiryRecord> {
        return rejectInquiryRequest.value
    }

    fun getSendServiceCardRequest(): LifecycleRequestActuator<Any> {
        return sendServiceCardRequest.value
    }

    fun getServerAcceptRequest(): LifecycleRequestActuator<Boolean> {
        return serverAcceptRequest.value
    }

    fun getServerRefuseRequest(): LifecycleRequestActuator<Boolean> {
        return serverRefuseRequest.value
    }

    /**
     * The flag is read when the coroutine in queryInquiryWithRoom runs, so set it before that
     * call.
     */
    fun setLocalRoomMode(mode: Boolean) {
        localRoomMode = mode
    }

    fun isLocalRoomMode(): Boolean {
        return localRoomMode
    }

    fun setInquiryRecord(inquiryRecord: InquiryRecord?) {
        this.inquiryRecord = inquiryRecord
    }

    fun querySwitchDictionary(type: String): LifecycleRequestActuator<List<RefuseReasonBean>> {
        getSwitchDictionaryRequest().requestExt {
            getConsultationApi().getDictionaryByType(type)
        }
        return getSwitchDictionaryRequest()
    }

    fun getSwitchDictionaryRequest(): LifecycleRequestActuator<List<RefuseReasonBean>> {
        return switchDictionaryRequest.value
    }

    fun getSwitchInquiryRequest(): LifecycleRequestActuator<InquiryRecord> {
        return switchInquiryRequest.value
    }

    fun setSwitchEnabled(enabled: Boolean) {
        switchEnabled = enabled
    }

    /**
     * Sends a JSON body with the single key serverId, for example {"serverId":"s1"}.
     */
    fun queryServerDetail(serverId: String): LifecycleRequestActuator<ServerInfo> {

        getServerInfoRequest().request {
            val jsonObject = JsonObject().apply {
                addProperty("serverId", serverId)
            }
            getConsultationApi().queryServerDetail(jsonObject.toString().toRequestBody())
        }
        return getServerInfoRequest()
    }

    /** The inquiries of one patient account, newest first. */
    fun queryInquiryRecords(patientUserId: String): LifecycleRequestActuator<MutableList<InquiryRecord>> {
        inquiryRecordsRequest.value.request { consultationApi.value.patientInquiries(patientUserId) }
        return inquiryRecordsRequest.value
    }

    /**
     * Publishes into the shared inquiryRecordRequest without the room data that
     * queryInquiryWithRoom adds.
     */
    fun queryInquiryDetail(inquiryId: String): LifecycleRequestActuator<InquiryRecord> {
        inquiryRecordRequest.request {
            getConsultationApi().inquiryInfo(inquiryId)
        }
        return inquiryRecordRequest
    }

    fun queryInquiryWithRoom(
        inquiryId: String?,
        appId: String,
        roomId: String,
        patientUserId: String,
        patientId: String
    ): LifecycleRequestActuator<InquiryRecord> {
        // Both null and "" take the create-room branch; any other id takes the lookup branch.
        if (inquiryId.isNullOrEmpty()) {
            // 没有问诊单时，并行查询最近问诊并创建房间
            val inquiryDeferred = viewModelScope.async {
                consultationApi.value.lastInquiry(JsonObject().apply {
                    addProperty("appId", appId)
                    addProperty("roomId", roomId)
                }.toString().toRequestBody())
            }

            val roomDeferred = viewModelScope.async {
                // The body lists two members, e.g.
                // {"appId":"a","roomId":"r","roomMemberList":[{patient, role 1},{doctor, role
                // 2}]}; the doctor entry carries no outMemberId.
                consultationApi.value.createRoom(
                    JsonObject().apply {
                        addProperty("appId", appId)
                        addProperty("roomId", roomId)
                        val jsonArray = JsonArray()
                        val userJson = JsonObject().apply {
                            addProperty("outMemberAccountId", patientUserId)
                            addProperty("outMemberId", patientId)
                            // Role 1 goes to the patient entry and role 2 to the signed-in doctor,
                            // the same value acceptInquiry uses as its memberRole default.
                            addProperty("outMemberRole", 1)
                        }
                        val selfJson = JsonObject().apply {
                            addProperty("outMemberAccountId", UserManager.getInstance().getUserInfo().doctorId)
                            addProperty("outMemberRole", 2)
                        }
                        jsonArray.add(userJson)
                        jsonArray.add(selfJson)
                        add("roomMemberList", jsonArray)
                    }.toString().toRequestBody()
                )
            }

            launchUI(viewModelScope, onError = {
                inquiryRecordRequest.defaultException(it)
            }) {
                // 等待问诊信息和房间信息请求完成并获取结果
                val inquiryInfo: InquiryRecord =
                    inquiryDeferred.await().checkOutResult()?.firstOrNull() ?: InquiryRecord()
                // A null roomData still leads to a non-null RoomInfo whose fields are all null.
                val roomData: TempRoomInfo? = roomDeferred.await().checkOutResult()
                // Same mapping as in the lookup branch below, so a change to RoomInfo's fields
                // must be made in both places.
                inquiryInfo.roomInfo = RoomInfo().apply {
                    channelList = roomData?.channelList
                    roomQueryResVO = roomData?.roomInfo
                    memberList = roomData?.memberList
                    this.roomId = roomData?.roomInfo?.roomId
                    roomType = roomData?.roomInfo?.roomType
                }
                // Success is delivered even when lastInquiry returned nothing, carrying the blank
                // record with only roomInfo set.
                inquiryRecordRequest.defaultSuccess(inquiryInfo)
            }
        } else {
            launchUI(viewModelScope, onError = {
                inquiryRecordRequest.defaultException(it)
            }) {
                var inquiryData: InquiryRecord
                if (isLocalRoomMode()) {
                    inquiryData = InquiryRecord()
                } else {
                    // A null result makes the non-null assertion throw, which ends the block
                    // before any room lookup.
                    inquiryData = consultationApi.value.inquiryInfo(inquiryId).checkOutResult()!!
                }

                // Example: in local mode with roomId "r1", room "r1" is queried no matter what the
                // record holds.
                var roomIdFinal = inquiryData.roomId
                if (isLocalRoomMode()) {
                    roomIdFinal = roomId
                }

                // 获取房间信息
                val roomResponse = consultationApi.value.getRoomInfo(
                    JsonObject().apply {
                        addProperty("appId", appId)
                        addProperty("roomId", roomIdFinal)
                    }.toString().toRequestBody()
                ).checkOutResult()

                // Each room member is matched to an inquiry member by IM account id or by outer
                // id; comparing both sides as strings lets a numeric 42 match "42". find picks the
                // first match, unmatched room members are ignored, and a null members list leaves
                // everything unchanged.
                roomResponse?.memberList?.let { members ->
                    for (item in members) {
                        val member = inquiryData.members?.find { member ->
                            item.imUserId == member.memberImAccountId ||
                            item.outerUserId.toString() == member.memberAccountId.toString()
                        }
                        member?.apply {
                            avatar = item.avatar
                            nickname = item.nickname
                            memberRole = item.outMemberRole
                        }
                    }
                }

                val roomInfo = RoomInfo().apply {
                    channelList = roomResponse?.channelList
                    roomQueryResVO = roomResponse?.roomInfo
                    memberList = roomResponse?.memberList
                    this.roomId = roomResponse?.roomInfo?.roomId
                    roomType = roomResponse?.roomInfo?.roomType
                }

                // The enriched members and the room data travel together in one InquiryRecord.
                inquiryData.roomInfo = roomInfo
                inquiryRecordRequest.defaultSuccess(inquiryData)
            }
        }
        return inquiryRecordRequest
    }

    fun rejectInquiryDetail(inquiryId: String, dataJson: String) {
        // The alias is needed because inside the class the name rejectInquiryDetail would resolve
        // to this member rather than the package-level function.
        getRejectInquiryRequest().request { rejectInquiryBody(inquiryId, dataJson) }
        getRejectInquiryRequest().onFailure {
            if (it is ResultException) {
                EventPoster.postCode(EventConstant.IM_MESSAGE_CHANGED)
            }
            // Every failure gets the toast, and it goes through defaultException afterwards as
            // well.
            showToast(CustomException.handleException(it).message)
            getRejectInquiryRequest().defaultException(it)
        }

    }

    fun sendServiceCard(
        prescriptionId: String,
        serverId: String,
        inquiryId: String,
        medicationSuggestId: String
    ): LifecycleRequestActuator<Any> {
        // The body is built inside the request lambda, so it is created when the request runs.
        getSendServiceCardRequest().request {
            val jsonObject = JsonObject()
            jsonObject.addProperty("prescriptionId", prescriptionId)
            // serverId goes out under the key serviceId, and cardType and title are fixed strings.
            jsonObject.addProperty("serviceId", serverId)
            jsonObject.addProperty("cardType", "suggestCard")
            jsonObject.addProperty("inquiryId", inquiryId)
            jsonObject.addProperty("medicationSuggestId", medicationSuggestId)
            jsonObject.addProperty("title", "用药建议")
            consultationApi.value.sendServiceCardApi(
                jsonObject.toString().toRequestBody()
            )
        }
        return getSendServiceCardRequest()
    }

    fun serverAccept(medicationId: String, inquiryId: String): LifecycleRequestActuator<Boolean> {
        // The body is built before the request and captured by the lambda; medicationId is sent
        // under the key medicalOrderId.
        val jsonBuilder = JsonObjectBuilder()
        jsonBuilder.addString("medicalOrderId", medicationId)
        jsonBuilder.addString("inquiryId", inquiryId)
        getServerAcceptRequest().request {
            consultationApi.value.serverAccept(jsonBuilder.toString().toRequestBody())
        }
        return getServerAcceptRequest()
    }

    fun serverRefuse(medicationId: String, inquiryId: String): LifecycleRequestActuator<Boolean> {
        // Same body shape as serverAccept but a different endpoint and actuator, so accept and
        // refuse results stay separate.
        val jsonBuilder = JsonObjectBuilder()
        jsonBuilder.addString("medicalOrderId", medicationId)
        jsonBuilder.addString("inquiryId", inquiryId)
        getServerRefuseRequest().request {
            consultationApi.value.serverRefuse(jsonBuilder.toString().toRequestBody())
        }
        return getServerRefuseRequest()
    }


    fun acceptInquiry(
        inquiryId: String,
        memberAccountId: String = UserManager.getInstance().getUserInfo().doctorId.toString(),
        memberRole: Int = 2
    ) {
        // Returns nothing; callers watch getAcceptInquiryRequest for the outcome.
        getAcceptInquiryRequest().request {
            val jsonObject = JsonObject().apply {
                addProperty("inquiryId", inquiryId)
                add("member", InquiryRecord.toMemberJson())
            }
            consultationApi.value.acceptInquiry(
                jsonObject.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
            )
        }
    }

    fun switchInquiryDetail(inquiryId: String, channelCode: String, dataJson: String) {
        println("switchInquiryDetail called with inquiryId: $inquiryId")
        // While switching is disabled the method returns before any request, and the final log
        // line is not printed.
        if (!switchEnabled) return
        // The package-level function takes dataJson first, then inquiryId and channelCode, unlike
        // the reject variant's order.
        getSwitchInquiryRequest().request { switchInquiryBody(dataJson, inquiryId, channelCode) }
        // Same failure handling as rejection: event IM_MESSAGE_CHANGED only for ResultException, and a toast
        // plus defaultException for every failure.
        getSwitchInquiryRequest().onFailure {
            if (it is ResultException) {
                EventPoster.postCode(EventConstant.IM_MESSAGE_CHANGED)
            }
            showToast(CustomException.handleException(it).message)
            getSwitchInquiryRequest().defaultException(it)
        }
        println("switchInquiryDetail finished with inquiryId: $inquiryId")
    }

    fun addInquiryRecord(inquiryId: String, dataJson: String) {
        getAddRecordRequest().request {
            // FINISH_VIDEO is posted before any network call, so it goes out even if saving the
            // record fails.
            EventPoster.postCode(EventConstant.FINISH_VIDEO)
            val jsonObject = JsonObject().apply {
                addProperty("inquiryId", inquiryId)
                add("data", InquiryRecord.toDataJson(dataJson))
            }
            val response = consultationApi.value.addInquiry(jsonObject.toString().toRequestBody())
            // object is escaped because it is a Kotlin keyword; a false flag becomes a
            // ResultException carrying the response code and message, and finishInquiry is then
            // not called.
            if (!(response.`object` as Boolean)) {
                throw ResultException(response.code.toString(), response.message)
            }
            // once the record is saved, the inquiry is finished as well
            val jsonObject1 = JsonObject().apply {
                addProperty("inquiryId", inquiryId)
                add("member", InquiryRecord.toMemberJson())
            }
            // The actuator's result is the finishInquiry response, not the addInquiry one.
            consultationApi.value.finishInquiry(jsonObject1.toString().toRequestBody())
        }
    }

    fun fetchInquiryInfo(inquiryId: String, showLoading: Boolean, netListener: NetListener?) {
        // Example: inquiry id "123" gives <api host>/his-business-center/api/inquiry/123/info.
        val concat = AppUrlProvider.getInstance().getApiHost() + "/his-business-center/api/inquiry/" + inquiryId + "/info"
        // The result reaches getInquiryItemLiveData through InquiryItemCallback, not through an
        // actuator.
        HttpClient.get(concat).tag(this).execute(InquiryItemCallback(netListener, showLoading, this))
    }

    fun updateContinuationService(
        consultDescribeBean: ConsultDescribeBean,
        showLoading: Boolean,
        netListener: NetListener?,
        medicationId: String?,
        serverStatus: String
    ) {
        val jsonBuilder = JsonObjectBuilder()
        jsonBuilder.addString("serverId", consultDescribeBean.getServerId())
        jsonBuilder.addString("doctorId", consultDescribeBean.getDoctorId())
        jsonBuilder.addString("patientName", consultDescribeBean.getInquiryUserName())
        jsonBuilder.addString("orderId", consultDescribeBean.getOrderId())
        jsonBuilder.addString("userId", consultDescribeBean.getSuffererId())
        jsonBuilder.addString("skuCategory", consultDescribeBean.getServiceType())
        jsonBuilder.addString("serverStatus", serverStatus)
        // Prefixing "" turns a null medicationId into the text "null" rather than dropping the
        // key.
        jsonBuilder.addString("medicationId", "" + medicationId)
        (HttpClient.post(
            ApiHosts.getMAiCenterUrl(
                "/api/noauth/aiadmin/aicenter/continuationService/changeContinuationService"
            )
        ).upJson(jsonBuilder.toString()) as PostRequest<*>).tag(this)
            .execute(ChangeServerStatusCallback(netListener, showLoading, this, serverStatus))
    }

    /**
     * Sends serverStatus as a JSON number (3 by default), while updateContinuationService sends it
     * as a string, and publishes to changeServerRequest rather than changeStatusLiveData.
     */
    fun changeConsultation(medicationId: String, serverId: String, serverStatus: Int = 3) {
        val jsonBuilder = JsonObjectBuilder()
        jsonBuilder.addString("medicationId", medicationId)
        jsonBuilder.addString("serverId", serverId)
        jsonBuilder.addNumber("serverStatus", serverStatus)
        getChangeServerRequest().request {
            consultationApi.value.changeContinuationService(jsonBuilder.toString().toRequestBody())
        }
    }

    @JvmOverloads
    fun finishInquiry(inquiryId: String): LifecycleRequestActuator<InquiryRecord> {
        // Shares addRecordRequest with addInquiryRecord and, like it, posts FINISH_VIDEO before
        // the network call.
        getAddRecordRequest().request {
            EventPoster.postCode(EventConstant.FINISH_VIDEO)
            val jsonObject = JsonObject().apply {
                addProperty("inquiryId", inquiryId)
                add("member", InquiryRecord.toMemberJson())
            }
            consultationApi.value.finishInquiry(jsonObject.toString().toRequestBody())
        }
        return getAddRecordRequest()
    }

    /**
     * success is true in every instance the callback posts, and status holds the serverStatus text
     * sent with the request.
     */
    class ChangeServerStatus(
        var success: Boolean,
        var status: String,
    ) : Serializable

    /**
     * The argument passed as serverId is the serverStatus string from updateContinuationService,
     * and it becomes ChangeServerStatus.status.
     */
    class ChangeServerStatusCallback(
        netListener: NetListener?,
        showLoading: Boolean,
        private val model: ConsultDescribeViewModel, private val serverId: String
    ) : GCallback<BizContainer<String>>(netListener, showLoading) {

        override fun onGSuccess(t: GResponse<BizContainer<String>>?) {
            // Only a successful body reaches changeStatusLiveData; any other body shows the
            // server's message and posts IM_MESSAGE_CHANGED on the UI task instead.
            if (t?.data?.isSuccess()!!) {
                model.changeStatusLiveData.postValue(
                    ChangeServerStatus(true, serverId)
                )
            } else {
                model.dispatchUITask {
                    ToastUtils.showToast(it, t?.data?.message)
                    EventPoster.postCode(EventConstant.IM_MESSAGE_CHANGED)
                }
            }
        }

        /**
         * Runs the base handling first, then logs code and message joined with no separator, e.g.
         * 500 and "fail" log as "500fail".
         */
        override fun onGError(code: Int, message: String) {
            super.onGError(code, message)
            AppLogger.error("请求错误", "$code$message")
            model.dispatchUITask {
                ToastUtils.showToast(it, message)
            }
        }

    }

    class InquiryItemCallback(
        netListener: NetListener?,
        showLoading: Boolean,
        private val model: ConsultDescribeViewModel
    ) : GCallback<BaseResponse<InquiryItemInfo>>(netListener, showLoading) {

        override fun onGSuccess(t: GResponse<BaseResponse<InquiryItemInfo>>?) {
            // Unwraps twice, from GResponse to BaseResponse to InquiryItemInfo; a missing layer
            // stores null in the LiveData.
            model.getInquiryItemLiveData().value = t?.data?.data
        }

        /**
         * On error the LiveData is left unchanged and only a toast tells the user.
         */
        override fun onGError(code: Int, message: String) {
            super.onGError(code, message)
            AppLogger.error("请求错误", "$code$message")
            model.showToast(message)
        }
    }
}
