/*
 * Fetches a paged meeting list, a meeting's detail, a live-meeting sign-up and a room join over
 * HTTP, and publishes each outcome as a Results value on its own LiveData. Each request method
 * builds a URL or JSON body and sends it with a GCallback. A transport error or a reply whose
 * isSuccess is not true becomes Results.failure with an ApiException; anything else becomes
 * Results.success. The paging fields pageNum and total are shared by loadMeetingList and hasMore,
 * so hasMore reflects only the pages whose results have already arrived.
 */
package com.torrenix.doctor2.module.education.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainerV2
import com.torrenix.doctor2.module.education.bean.DiseaseMeetingInfo
import com.torrenix.doctor2.module.education.bean.MeetingListRecord
import com.google.gson.JsonObject
import io.agora.education.classroom.bean.RoomEntry
import io.agora.education.service.bean.response.GetMeetingDetailResponse
import io.agora.education.service.bean.response.JoinRoomUser
import io.agora.education.util.HttpRequestManager
import json.JsonObjectBuilder
import java.net.URLEncoder
import http.HttpClient as GHttp

class DiseaseMeetingViewModel: BizViewModel(){

    /** 当前页数  */
     var pageNum: Int = 1
    /** 每页数量  */
    private var pageSize: Int = 20
    /**
     * Starts equal to pageSize so hasMore is true before any page is loaded: (1 - 1) * 20 = 0 <
     * 20.
     */
    private var total = 20

    /**
     * Each LiveData is created on first access through its public getter further down.
     */
    private val meetingListLD by lazy { MutableLiveData<Results<DiseaseMeetingInfo<MeetingListRecord>>>() }
    private val enrollmentMeetingLD by lazy { MutableLiveData<Results<Any>>() }
    private val meetingDetailLD by lazy { MutableLiveData<Results<GetMeetingDetailResponse.DataBean>>() }
    private val joinRoomByServerLD by lazy { MutableLiveData<Results<JoinRoomUser>>() }

    fun loadMeetingList(categoryId: String, key :String) {
        // The path puts pageSize before pageNum, and audienceType is fixed to 0. Only key is
        // URL-encoded; categoryId goes in as given. For example, page 2 for "heart" gives
        // /public/category/meeting/20/2?categoryId=...&name=heart&audienceType=0.
        val url = ApiHosts.getAiLiveApiUrl(String.format("/public/category/meeting/%s/%s?categoryId=%s&name=%s&audienceType=0",
            pageSize.toString(), pageNum.toString(), categoryId, URLEncoder.encode(key, "UTF-8")))
        GHttp.get(url).execute(object : GCallback<BizContainerV2<DiseaseMeetingInfo<MeetingListRecord>>>(null, true) {

            override fun onGError(code: Int, msg: String?) {
                super.onGError(code, msg)
                // List loads post no Results.start(), so observers of the list only ever see final
                // results.
                meetingListLiveData.value =
                    Results.failure<DiseaseMeetingInfo<MeetingListRecord>>(ApiException(code, msg ?: ""))
            }

            override fun onGSuccess(response: GResponse<BizContainerV2<DiseaseMeetingInfo<MeetingListRecord>>>?) {
                val success = response?.data?.isSuccess == true
                if (success) {
                    // The page number moves on only after success, so a failed page is requested
                    // again with the same number.
                    pageNum += 1
                    // If the reply carries no data or no total, the previous total is kept.
                    total = response!!.data.data?.total ?: total
                    meetingListLiveData.value = Results.success(response.data.data)
                } else {
                    // When the reply body is missing, -1 and an empty message are used.
                    val code = response?.data?.code ?: -1
                    val msg = response?.data?.message ?: ""
                    meetingListLiveData.value =
                        Results.failure<DiseaseMeetingInfo<MeetingListRecord>>(ApiException(code, msg))
                }
            }
        })
    }

    fun applyLiveMeeting(meetingItemId: String, position: Int) {
        // Start is posted before the request is sent, so observers can show progress while it
        // runs.
        enrollmentMeetingLiveData.value = Results.start()
        val client = GHttp.post(ApiHosts.getAiLiveApiUrl("/public/meeting/docterLiveApply"))
        val body = JsonObject()
        body.addProperty("meetingItemId", meetingItemId)
        body.addProperty("mobile",UserManager.getInstance().user.phone)
        client.upJson(body.toString()).execute(object :
            GCallback<BizContainerV2<Any>>(null, true) {
            override fun onGError(code: Int, msg: String?) {
                super.onGError(code, msg)
                enrollmentMeetingLiveData.value = Results.failure<Any>(ApiException(code, msg ?: ""))
            }

            override fun onGSuccess(response: GResponse<BizContainerV2<Any>>?) {
                val success = response?.data?.isSuccess == true
                if (success) {
                    // A successful sign-up publishes a fixed string, and the server's data is not
                    // passed on.
                    enrollmentMeetingLiveData.value = Results.success("成功")
                } else {
                    val code = response?.data?.code ?: -1
                    val msg = response?.data?.message ?: ""
                    enrollmentMeetingLiveData.value = Results.failure<Any>(ApiException(code, msg))
                }
            }
        })
    }

    val enrollmentMeetingLiveData: MutableLiveData<Results<Any>>
        get() = enrollmentMeetingLD
    val joinRoomByServerLiveData: MutableLiveData<Results<JoinRoomUser>>
        get() = joinRoomByServerLD

    fun loadMeetingDetail(meetingItemId: String, labelId: String) {
        // labelId and meetingItemId are joined into the query without encoding, and the id is also
        // added again through params.
        val joinUrl = ApiHosts.getAiLiveApiUrl("/live/html/getById?categoryId=" +labelId+ "&id=" +meetingItemId)
        meetingDetailLiveData.value = Results.start()
        val client = GHttp.get(joinUrl).params("id",meetingItemId)
        client.execute(object :
            GCallback<BizContainerV2<GetMeetingDetailResponse.DataBean>>(null, true) {

            override fun onGError(code: Int, msg: String?) {
                super.onGError(code, msg)
                meetingDetailLiveData.value =  Results.failure<GetMeetingDetailResponse.DataBean>(ApiException(code, msg ?: ""))
            }

            override fun onGSuccess(response: GResponse<BizContainerV2<GetMeetingDetailResponse.DataBean>>?) {
                val success = response?.data?.isSuccess == true
                if (success) {
                    // The success value may be null if the reply carries no data.
                    meetingDetailLiveData.value = Results.success(response!!.data.data)
                } else {
                    val code = response?.data?.code ?: -1
                    val msg = response?.data?.message ?: ""
                    meetingDetailLiveData.value = Results.failure(ApiException(code, msg))
                }
            }
        })
    }

    val meetingDetailLiveData: MutableLiveData<Results<GetMeetingDetailResponse.DataBean>>
        get() = meetingDetailLD
    val meetingListLiveData: MutableLiveData<Results<DiseaseMeetingInfo<MeetingListRecord>>>
        get() = meetingListLD


    /**
     * pageNum - 1 counts the pages already loaded. After two successful pages with total 35,
     * pageNum is 3, so (3 - 1) * 20 = 40 < 35 is false and there is no more.
     */
    fun hasMore(): Boolean {
        return (pageNum - 1) * pageSize < total
    }

    /**
     * Uses HttpRequestManager with a JsonObjectBuilder instead of GHttp. Every call reports to the
     * same LiveData, so a later join's result replaces an earlier one's.
     */
    fun joinMeeting(meetingItemId: String, roomEntry: RoomEntry): MutableLiveData<Results<JoinRoomUser>> {
        val jsonBuilder = JsonObjectBuilder()
        jsonBuilder.addString("id",meetingItemId)
        jsonBuilder.addString("applicantType","0")
        jsonBuilder.addString("participantUserId",UserManager.getInstance().user.userId)
        jsonBuilder.addString("participantRole","1")
        jsonBuilder.addString("channelName",roomEntry.roomUuid)
        val joinUrl = ApiHosts.getAiLiveApiUrl("/live/html/joinMeeting")
        HttpRequestManager.getInstance().postRequest(
            joinUrl,
            jsonBuilder,
            object : GCallback<BizContainerV2<JoinRoomUser>>(null, true) {

                override fun onGError(code: Int, errorMessage: String) {
                    super.onGError(code, errorMessage)
                    // A blank error message is replaced by a fallback, and the code is prefixed in
                    // brackets. For example, code 500 with an empty message gives "[500]加入会议失败".
                    val msg = if (TextUtils.isEmpty(errorMessage)) "加入会议失败" else errorMessage
                    joinRoomByServerLiveData.value = Results.failure(ApiException(code, "[$code]$msg"))
                }

                override fun onGSuccess(response: GResponse<BizContainerV2<JoinRoomUser>>?) {

                    val success = response?.data?.isSuccess == true
                    if (success) {
                        // The server-assigned uid is written into the caller's roomEntry before
                        // success is published, so observers already see streamUid set.
                        roomEntry.streamUid = response!!.data.data.uid
                        joinRoomByServerLiveData.value =
                            Results.success(response.data.data)
                    } else {
                        val code = response?.data?.code ?: -1
                        val msg = response?.data?.message ?: ""
                        joinRoomByServerLiveData.value = Results.failure(ApiException(code, msg))
                    }
                }
            }
        )
        // Returns the shared LiveData at once; the result is set later, when the callback runs.
        return joinRoomByServerLiveData
    }
}
