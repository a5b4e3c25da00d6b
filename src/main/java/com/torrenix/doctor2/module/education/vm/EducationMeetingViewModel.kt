/*
 * Each list load goes through load: it shows progress, runs a suspend Retrofit call with a full
 * URL built by url, unwraps the reply and posts it to the matching LiveData. On failure it shows a
 * toast and posts null. enterMeeting loads one meeting's detail, builds PBMeetingInfo or
 * MeetingInfo from it, and then either calls playbackCallback or posts an Intent to intentData for
 * the UI to start. playbackCallback is the only other state, and it must be set through
 * setPlaybackCallback before enterMeeting asks for it.
 */
package com.torrenix.doctor2.module.education.vm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainerV2
import com.torrenix.doctor2.module.education.bean.DiseaseMeetingInfo
import com.torrenix.doctor2.module.education.bean.MeetingFlowInfo
import com.torrenix.doctor2.module.education.bean.MeetingInfo
import com.torrenix.doctor2.module.education.bean.MeetingListInfo
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo
import com.torrenix.doctor2.module.education.bean.TitleRecord
import com.torrenix.doctor2.module.education.bean.UptoStandardInfo
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toRequestBody
import io.agora.education.classroom.ReplayActivity
import io.agora.education.classroom.VhallDetailActivity
import io.agora.education.service.bean.response.GetMeetingDetailResponse
import json.JsonObjectBuilder
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Live-class lists of a project (meetings, playbacks, meetings up to standard and their signing
 * flow) and of a disease centre, and opening one meeting. Every load posts null on failure.
 */
class EducationMeetingViewModel : BizViewModel() {
    private val api by RetrofitApi(Api::class.java)

    @JvmField val meetingListData = MutableLiveData<MeetingListInfo>()
    @JvmField val playbackListData = MutableLiveData<List<PBMeetingInfo>>()
    @JvmField val uptoStandardListData = MutableLiveData<List<UptoStandardInfo>>()
    @JvmField val meetingFlowData = MutableLiveData<MeetingFlowInfo>()
    @JvmField val sufficeCountData = MutableLiveData<Int>()
    @JvmField val diseaseMeetingData = MutableLiveData<DiseaseMeetingInfo<TitleRecord>>()
    @JvmField val attendNoticeData = MutableLiveData<String>()
    /**
     * The ViewModel only builds the Intent, using the application context; the observer starts the
     * activity.
     */
    @JvmField val intentData = MutableLiveData<Intent>()
    /**
     * Kept by the ViewModel, so a callback that captures a screen lives as long as the ViewModel
     * does.
     */
    private var playbackCallback: ((PBMeetingInfo) -> Unit)? = null

    /**
     * Joins the live API host and path with the query pairs, each value URI-encoded and null sent
     * as "". Example: url("/live/suffice/count", "projectId" to "a b") ends in "?projectId=a%20b".
     * joinToString writes the "?" prefix even when there are no pairs, so a bare path ends in "?".
     */
    private fun url(path: String, vararg query: Pair<String, Any?>) =
        ApiHosts.getAiLiveApiUrl(path) + query.joinToString("&", "?") { "${it.first}=${Uri.encode((it.second ?: "").toString())}" }

    /**
     * Progress is shown before the launch. The first block gets the error, shows its message and
     * posts null to target; the second block hides the progress again.
     */
    private fun <T> load(target: MutableLiveData<T>, request: suspend () -> BizContainerV2<T>) {
        dispatchProgress(true, 0.0, "")
        viewModelScope.launchUI({ showToast(it.message); target.value = null }, { dispatchProgress(false, 0.0, "") }) {
            target.value = request().checkOutResultWithNull()
        }
    }

    /**
     * Page size and page number go in the path. Page 3 gives
     * /public/project/meeting/20/3?projectId=…&name=…, and an empty keyword gives "name=".
     */
    fun loadMeetingList(projectId: String, pageNo: Int, keyword: String) =
        load(meetingListData) { api.meetingList(url("/public/project/meeting/$PAGE_SIZE/$pageNo", "projectId" to projectId, "name" to keyword)) }

    fun loadPlaybackList(projectId: String, keyword: String) =
        load(playbackListData) { api.playbackList(url("/public/project/playback", "projectId" to projectId, "name" to keyword)) }

    /** sufficeStatus 0: meetings up to standard, 1: not up to standard. */
    fun loadUptoStandardList(projectId: String, sufficeStatus: Int) =
        load(uptoStandardListData) { api.uptoStandardList(url("/live/suffice/list", "projectId" to projectId, "sufficeStatus" to sufficeStatus)) }

    fun loadSufficeCount(projectId: String) =
        load(sufficeCountData) { api.sufficeCount(url("/live/suffice/count", "projectId" to projectId)) }

    fun createMeetingFlow(meetingId: String) = load(meetingFlowData) {
        // POST with the JSON body {"id": meetingId}. With no query pairs, this URL ends in "?".
        api.createMeetingFlow(url("/live/suffice/createFlow"), JsonObjectBuilder().apply { addString("id", meetingId) }.toString().toRequestBody())
    }

    fun loadDiseaseMeeting(centerId: String) =
        load(diseaseMeetingData) { api.diseaseCategories(url("/public/category/list", "pid" to centerId)) }

    fun loadAttendNotice(projectId: String) =
        load(attendNoticeData) { api.attendNotice(url("/live/projectEntranceSetting/attendNotice", "projectId" to projectId)) }

    /**
     * Replaces any earlier callback. There is no way to clear it, so it stays until the next call.
     */
    fun setPlaybackCallback(callback: (PBMeetingInfo) -> Unit) {
        playbackCallback = callback
    }

    /**
     * Loads the meeting and opens it: an ended meeting with replay goes to the playback callback
     * (when asked for and set) or ReplayActivity, any other to the meeting detail page.
     */
    fun enterMeeting(meetingId: String?, categoryId: String, centerName: String?, playbackByCallback: Boolean) {
        // There is no LiveData target here, so a failure only shows its message and posts nothing.
        dispatchProgress(true, 0.0, "")
        viewModelScope.launchUI({ showToast(it.message) }, { dispatchProgress(false, 0.0, "") }) {
            // A null meetingId is sent as "id=" because url turns null into "". A failed reply
            // throws here and reaches the first block, which shows the message.
            val d = api.meetingDetail(url("/live/html/getById", "categoryId" to categoryId, "id" to meetingId)).checkOutResult()
            val context = BaseApp.getContext()
            // Both ended statuses (2 and 3) take the replay path, but only with the replay flag.
            // Status 2 without the flag goes to the detail page like a live or pending meeting.
            if (d.meetingStatus >= 2 && d.isShowReplayWhenFinish) {
                val info = PBMeetingInfo().apply {
                    id = d.id.toString(); name = d.name; lecturerNames = d.userName; reserveStartTime = d.reserveStartTime
                    meetingStatus = d.meetingStatus; roomNo = d.roomNo; threePlatformId = d.threePlatformId; webinarId = d.webinarId
                    // Chat is always off for a replay.
                    forbidChat = true
                }
                val callback = playbackCallback
                // When playbackByCallback is true but no callback was set, this falls through to
                // ReplayActivity.
                if (playbackByCallback && callback != null) {
                    callback(info)
                } else {
                    // The receiving activity reads "centerName", and reads the info from the
                    // "bundle_data" bundle under "meeting_info". A rename here must be made there
                    // too.
                    intentData.value = Intent(context, ReplayActivity::class.java).putExtra("centerName", centerName)
                        .putExtra("bundle_data", Bundle().apply { putSerializable("meeting_info", info) })
                }
            } else {
                val info = MeetingInfo().apply {
                    id = d.id.toString(); name = d.name; lecturerNames = d.userName; reserveStartTime = d.reserveStartTime
                    meetingStatus = d.meetingStatus; roomNo = d.roomNo; this.categoryId = categoryId
                    threePlatformId = d.threePlatformId; webinarId = d.webinarId
                    // Any Number is converted to Int, so 0.0 becomes 0. A null or non-numeric
                    // userType becomes 2.
                    userType = (d.userType as? Number)?.toInt() ?: 2
                }
                // categoryId is passed twice: once as the "labelId" extra and once inside the
                // MeetingInfo.
                intentData.value = Intent(context, VhallDetailActivity::class.java).putExtra("labelId", categoryId)
                    .putExtra("centerName", centerName).putExtra("bundle_data", Bundle().apply { putSerializable("meeting_info", info) })
            }
        }
    }

    interface Api {
        @GET suspend fun meetingList(@Url url: String): BizContainerV2<MeetingListInfo>
        @GET suspend fun playbackList(@Url url: String): BizContainerV2<List<PBMeetingInfo>>
        @GET suspend fun uptoStandardList(@Url url: String): BizContainerV2<List<UptoStandardInfo>>
        @GET suspend fun sufficeCount(@Url url: String): BizContainerV2<Int>
        @POST suspend fun createMeetingFlow(@Url url: String, @Body body: RequestBody): BizContainerV2<MeetingFlowInfo>
        @GET suspend fun diseaseCategories(@Url url: String): BizContainerV2<DiseaseMeetingInfo<TitleRecord>>
        @GET suspend fun attendNotice(@Url url: String): BizContainerV2<String>
        @GET suspend fun meetingDetail(@Url url: String): BizContainerV2<GetMeetingDetailResponse.DataBean>
    }

    private companion object {
        /**
         * Goes into the meeting list path as the page size.
         */
        const val PAGE_SIZE = 20
    }
}
