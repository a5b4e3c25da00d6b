package com.torrenix.doctor2.module.work.ui.consultation.vm

import androidx.lifecycle.MutableLiveData

import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.net.api.exception.ResultException
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.module.work.ui.conversation.model.Member
import com.torrenix.doctor2.module.work.ui.conversation.model.RoomInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.TempRoomInfo
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.gjimmanage.base.BaseResponse
import com.tencent.qcloud.tim.uikit.gjimmanage.message.InquiryItemInfo
import app.common.AppLogger
import app.common.EventPoster
import app.common.ToastUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Loads an inquiry's details merged with its room info, and drives accepting, recording and
 * finishing the inquiry.
 */
class ConsultDescribeViewModel : ConsultVideoVM() {

    /**
     * 问诊信息已填写条目
     */
    val consultDescribeBean by lazy { MutableLiveData<InquiryItemInfo>() }
    val changeServerStatus by lazy { MutableLiveData<ChangeServerStatus>() }

    /**
     * Fetches the inquiry record and the temp room info in parallel and delivers them as one
     * InquiryRecord.
     */
    fun queryInquiryDetail() {
        inquiryRecordRequest.observe {
            request {
                queryInquiryDetailBody(
                    async { consultationApi.queryInquiryDetail(inquiryId) },
                    async { queryRoomNumberApi.getTempRoomInfo(inquiryId, inquiryPlanId) }
                )
            }.defRequest()
        }
    }

    private suspend fun queryInquiryDetailBody(
        inquiryRecordDeferred: Deferred<ApiResponse<List<InquiryRecord>>>,
        roomInfoDeferred: Deferred<ApiResponse<TempRoomInfo>>
    ) {
        // Only the first record is used; a null or empty list falls back to a default
        // InquiryRecord instead of failing.
        val inquiryRecord = inquiryRecordDeferred.await().checkOutResult().let {
            if (it.isNullOrEmpty()) {
                InquiryRecord()
            } else {
                it[0]
            }
        }
        // Room info is awaited only after the record, but both calls were started with async in
        // queryInquiryDetail, so they run concurrently.
        val tempRoomInfo = roomInfoDeferred.await().checkOutResult()
        inquiryRecordRequest.defaultSuccess(inquiryRecord.apply {
            val members = ArrayList<Member>()
            // If tempRoomInfo or its memberList is null, members becomes an empty list, not null.
            // outMemberRole is copied into memberRole.
            tempRoomInfo?.memberList?.forEach { memberX ->
                val member = Member()
                member.avatar = memberX.avatar
                member.nickname = memberX.nickname
                member.memberRole = memberX.outMemberRole
                members.add(member)
            }
            this.members = members
            // The incoming source is kept only while the inquiry is in progress; otherwise it is
            // overwritten with a fixed code.
            source =
                if (isInquirying) source else "911111"
            roomInfo = RoomInfo().apply {
                this.channelList = tempRoomInfo?.channelList
                this.roomQueryResVO = tempRoomInfo?.roomInfo
                this.memberList = tempRoomInfo?.memberList
                // In local room mode the server's roomId is not copied, so RoomInfo keeps its own
                // default roomId.
                if (!isLocalRoomMode) {
                    this.roomId = tempRoomInfo?.roomInfo?.roomId
                }
                this.roomType = tempRoomInfo?.roomInfo?.roomType
            }
        })
    }

    // 结束问诊
    fun finishInquiry(inquiryId: String) {
        request {
            EventPoster.postCode(67)
            val jsonObject = JsonObject().apply {
                addProperty("inquiryId", inquiryId)
                add("member", InquiryRecord.toMemberJson())
            }
            consultationApi.finishInquiry(jsonObject.toString().toRequestBody())
        }.defRequest()
    }

    /**
     * 填写问诊信息
     */
    fun addInquiryRecord(inquiryId: String, dataJson: String) {
        request {
            EventPoster.postCode(67)
            val jsonObject = JsonObject().apply {
                addProperty("inquiryId", inquiryId)
                add("data", InquiryRecord.toDataJson(dataJson))
            }
            val response = consultationApi.addInquiry(jsonObject.toString().toRequestBody())
            // A false result becomes a ResultException carrying the server code and message, so
            // finishInquiry below is never sent.
            if (!(response.`object` as Boolean)) {
                throw ResultException(response.code.toString(), response.message)
            }
            // once the record is saved, the inquiry is finished as well
            val jsonObject1 = JsonObject().apply {
                addProperty("inquiryId", inquiryId)
                add("member", InquiryRecord.toMemberJson())
            }
            consultationApi.finishInquiry(jsonObject1.toString().toRequestBody())
        }.defRequest()
    }

    // 接受问诊
    fun acceptInquiry(inquiryId: String) {
        request {
            val jsonObject = JsonObject().apply {
                addProperty("inquiryId", inquiryId)
                add("member", InquiryRecord.toMemberJson())
            }
            consultationApi.acceptInquiry(
                jsonObject.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
            )
        }.defRequest()
    }

    fun getInquiryItemInfo(outInquiryId: String) {
        request {
            net {
                inquiryApi.getInquiryItemInfo(outInquiryId)
            }.callback(InquiryItemCallback(this@ConsultDescribeViewModel, false, this@ConsultDescribeViewModel))
        }.defRequest()
    }

    fun changeServerStatus(serverId: String, status: String) {
        apiServer.changeServerStatus(serverId, status)
            .callback(
                ChangeServerStatusCallback(
                    model = this@ConsultDescribeViewModel,
                    netListener = this,
                    showLoading = true,
                    serverId = serverId
                )
            )
    }

    /**
     * On success, changeServerStatus receives ChangeServerStatus(true, serverId). On failure it is
     * not updated and only a toast and an event are raised.
     */
    class ChangeServerStatusCallback(
        netListener: NetListener?,
        showLoading: Boolean,
        private val model: ConsultDescribeViewModel, private val serverId: String
    ) : GCallback<BizContainer<String>>(netListener, showLoading) {

        override fun onGSuccess(t: GResponse<BizContainer<String>>?) {
            if (t?.data?.isSuccess!!) {
                model.changeServerStatus.postValue(
                    ChangeServerStatus(true, serverId)
                )
            } else {
                // The toast and event are dispatched as a UI task, while the success branch uses
                // postValue, which can be called from any thread.
                model.dispatchUITask {
                    ToastUtils.showToast(it, t?.data?.message)
                    EventPoster.postCode(4128)
                }
            }
        }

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
            // This uses setValue rather than postValue, so the callback must be delivered on the
            // main thread.
            model.consultDescribeBean.value = t?.data?.data
        }

        override fun onGError(code: Int, message: String) {
            super.onGError(code, message)
            AppLogger.error("请求错误", "$code$message")
            model.showToast(message)
        }
    }

}
