/*
 * Fetches channel categories, guide titles and paged booking lists over HTTP and publishes the
 * results through LiveData fields that observers watch. Each load sets its own busy flag before
 * sending and clears it in onGFinish, so a repeat call while one is in flight returns at once.
 * Search is the exception: it cancels the earlier search instead. The activity, floor and search
 * loads all post to one endpoint, differ in the channelList id and in sending resourceId or
 * searchKey, and merge their pages into the same momentList. Paging state goes to the inherited
 * loadStatus, and public setters let callers reset any busy flag from outside.
 */
package com.torrenix.doctor2.module.moments

import androidx.lifecycle.MutableLiveData
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.http.model.KJResponse
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.comm.bean.EntryItem
import http.HttpClient
import json.JsonObjectBuilder
import json.JsonUtils

class MomentsViewModel : BizViewModel() {

    private var channelLoading = false
    /**
     * Shared by loadActivityBookings and loadFloorBookings, so while either is in flight the other
     * also returns without sending.
     */
    private var bookingLoading = false
    private var guideLoading = false
    private var searchLoading = false

    val channelList by lazy { MutableLiveData<List<MomentChannelBean>>() }
    /**
     * Holds the one list that the activity, floor and search loads all fill. The first page
     * becomes the held list itself, and later pages are appended to that same instance in place.
     */
    val momentList by lazy { MutableLiveData<MutableList<MomentItemBean>>() }
    private val floorList by lazy { MutableLiveData<List<EntryItem>>() }
    val guideTitlelList by lazy { MutableLiveData<List<MomentChannelBean>>() }

    private var searchKey = ""

    // Search requests carry their own tag, so a new search cancels only the earlier search.
    private val searchTag = Any()

    /**
     * 客户端获取光圈分类的接口
     */
    fun loadChannelList() {
        // Guards against duplicate requests; the flag is cleared only in onGFinish or through
        // setChannelLoading.
        if (channelLoading) {
            return
        }
        channelLoading = true
        // Requests are tagged with the view model itself, so a cancel by that tag reaches the
        // channel, guide and booking loads but not searches.
        HttpClient.get(ApiHosts.getApiUrl("/gulosity/api/noauth/contentplat/c/getContentSpcList"))
                .params("relationType", 3)
                .params("channel", 2)
                .tag(this)
                .execute(object :
                        GCallback<KJResponse<List<MomentChannelBean>>>(null, true) {
                    override fun onGError(code: Int, message: String) {
                        super.onGError(code, message)
                        showToast(message)
                    }

                    override fun onGSuccess(response: GResponse<KJResponse<List<MomentChannelBean>>>?) {
                        // Here the OK check is on the inner KJResponse body, not the outer
                        // GResponse. A non-OK body is dropped without a toast and leaves
                        // channelList unchanged.
                        if (response?.data?.isOk() == true) {
                            channelList.value = response.data?.result

                        }
                    }

                    override fun onGFinish() {
                        super.onGFinish()
                        channelLoading = false
                        // Runs after both success and error, so the status is marked complete even
                        // when the request failed.
                        loadStatus.setComplete(false)
                    }
                })
    }

    fun loadGuideTitles() {
        if (guideLoading) {
            return
        }
        guideLoading = true
        // The channel name is sent in the query string of the URL rather than through params.
        HttpClient.get(ApiHosts.getApiUrl("/aicenter/api/noauth/getContentIds?channelName=guide"))
                .tag(this)
                .execute(object :
                        GCallback<BizContainer<List<MomentChannelBean>>>(null, true) {
                    override fun onGError(code: Int, message: String) {
                        super.onGError(code, message)
                        showToast(message)
                    }

                    override fun onGSuccess(response: GResponse<BizContainer<List<MomentChannelBean>>>?) {
                        // Unlike the channel load, success here is judged on the outer GResponse,
                        // and the list is read from the BizContainer's data field.
                        if (response?.isOk() == true) {
                            guideTitlelList.value = response.data?.data
                        } else {
                            // If the response itself is null the elvis returns from onGSuccess, so
                            // no toast is shown; otherwise the server message is shown.
                            showToast(response?.msg ?: return)
                        }
                    }

                    override fun onGFinish() {
                        super.onGFinish()
                        guideLoading = false
                        loadStatus.setComplete(false)
                    }
                })
    }

    /**
     * Exposes the channel busy flag so callers can check whether a load is still in flight.
     */
    fun isChannelLoading(): Boolean {
        return channelLoading
    }

    fun isBookingLoading(): Boolean {
        return bookingLoading
    }

    /**
     * 活动推广列表接口
     */
    fun loadActivityBookings(
            isRefresh: Boolean,
            pageNo: Int, pageSize: Int, isHot: Boolean, resourceId: String
    ) {
        if (bookingLoading) {
            return
        }
        bookingLoading = true

        // Builds a body with page, size, resourceId and a channelList array holding only the id 2;
        // the floor load sends 3 in its place.
        val jsonBody = JsonObjectBuilder().also {
            //动态数组
            val cqIds = ArrayList<Int>()
            cqIds.add(2)
            it.addNumber("page", pageNo)
            it.addNumber("size", pageSize)
            it.addString("resourceId", resourceId)
            it.addArray("channelList", JsonUtils.toJsonArray(cqIds))

        }

        HttpClient.post(ApiHosts.getApiUrl("/gulosity/api/noauth/contentplat/c/queryActivityBookingList"))
                .upJson(jsonBody.toString())
                .tag(this)
                .execute(object :
                        GCallback<KJResponse<MutableList<MomentItemBean>>>(null, true) {

                    override fun onGError(code: Int, message: String) {
                        super.onGError(code, message)
                        showToast(message)
                        loadStatus.setFailed(isRefresh)
                    }

                    override fun onGSuccess(response: GResponse<KJResponse<MutableList<MomentItemBean>>>?) {
                        // Three outcomes: OK with items merges them, OK with an empty or null
                        // result marks no data, and a non-OK body marks failed. In every case the
                        // held list is left untouched unless items arrived.
                        if (response?.data?.isOk() == true) {
                            if (response.data?.result?.isNotEmpty() == true) {
                                val size = response.data?.result?.size
                                // size cannot be null here because the isNotEmpty check passed.
                                // With pageSize 10, a page of 10 marks complete (more may follow)
                                // and a page of 7 marks no data.
                                if (size!! >= pageSize) {
                                    loadStatus.setComplete(isRefresh)
                                } else {
                                    loadStatus.setNoData(isRefresh)
                                }
                                // When nothing is held yet the response list is stored directly,
                                // so the refresh flag has nothing to clear.
                                if (momentList.value == null) {
                                    momentList.value = response.data?.result!!
                                } else {
                                    // A refresh clears the held list before appending, which
                                    // replaces the earlier pages; a later page simply appends to
                                    // them.
                                    if (isRefresh) {
                                        momentList.value?.clear()
                                    }
                                    momentList.value?.addAll(response.data?.result!!)
                                    // Assigning the same mutated instance back makes LiveData
                                    // notify observers, since addAll alone does not.
                                    momentList.value = momentList.value
                                }
                            } else {
                                loadStatus.setNoData(isRefresh)
                            }
                        } else {
                            loadStatus.setFailed(isRefresh)
                        }
                    }

                    // Clearing the flag here, after success or error, is what lets the next
                    // activity or floor page be requested.
                    override fun onGFinish() {
                        super.onGFinish()
                        bookingLoading = false
                    }
                })
    }

    /**
     * 楼层列表
     */
    fun loadFloorBookings(
            isRefresh: Boolean, pageNo: Int, pageSize: Int, resourceId: String
    ) {
        // Returns while an activity load holds the shared flag too, not only while another floor
        // load is running.
        if (bookingLoading) {
            return
        }
        bookingLoading = true

        // Differs from the activity body only in the channelList id 3; resourceId is still sent.
        val jsonBody = JsonObjectBuilder().also {
            //动态数组
            val cqIds = ArrayList<Int>()
            cqIds.add(3)
            it.addNumber("page", pageNo)
            it.addNumber("size", pageSize)
            it.addArray("channelList", JsonUtils.toJsonArray(cqIds))
            it.addString("resourceId", resourceId)
        }

        HttpClient.post(ApiHosts.getApiUrl("/gulosity/api/noauth/contentplat/c/queryActivityBookingList"))
                .upJson(jsonBody.toString())
                .tag(this)
                .execute(object :
                        GCallback<KJResponse<MutableList<MomentItemBean>>>(null, true) {


                    override fun onGError(code: Int, message: String) {
                        super.onGError(code, message)
                        showToast(message)
                        loadStatus.setFailed(isRefresh)
                    }

                    override fun onGSuccess(response: GResponse<KJResponse<MutableList<MomentItemBean>>>?) {
                        if (response?.data?.isOk() == true) {
                            if (response.data?.result?.isNotEmpty() == true) {
                                val size = response.data?.result?.size
                                if (size!! >= pageSize) {
                                    loadStatus.setComplete(isRefresh)
                                } else {
                                    loadStatus.setNoData(isRefresh)
                                }
                                // Merges into the same momentList as the activity load, so a
                                // non-refresh floor page is appended after any activity items
                                // already held.
                                if (momentList.value == null) {
                                    momentList.value = response.data?.result!!
                                } else {
                                    if (isRefresh) {
                                        momentList.value?.clear()
                                    }
                                    momentList.value?.addAll(response.data?.result!!)
                                    momentList.value = momentList.value
                                }

                            } else {
                                loadStatus.setNoData(isRefresh)
                            }
                        } else {
                            loadStatus.setFailed(isRefresh)
                        }
                    }


                    override fun onGFinish() {
                        super.onGFinish()
                        bookingLoading = false
                    }
                })
    }

    /**
     * 光圈搜索
     */
    fun searchBookings(
            isRefresh: Boolean,
            pageNo: Int, pageSize: Int, searchKey: String
    ) {
        // Only search requests are tagged with searchTag, so the channel, guide and booking
        // requests keep running.
        if (searchLoading) {
            //对应取消请求只需要TAG保持一致就可以
            HttpClient.getInstance().cancel(searchTag)
        }

        // Stored on the view model; the request body below uses the parameter value.
        this.searchKey = searchKey

        // Set after the cancel, so the new search is marked busy.
        searchLoading = true
        val jsonBody = JsonObjectBuilder().also {
            //动态数组
            val cqIds = ArrayList<Int>()
            // Uses channel id 2, as the activity load does, but sends searchKey in place of
            // resourceId.
            cqIds.add(2)
            it.addNumber("page", pageNo)
            it.addNumber("size", pageSize)
            it.addString("searchKey", searchKey)
            it.addArray("channelList", JsonUtils.toJsonArray(cqIds))
        }
        HttpClient.post(ApiHosts.getApiUrl("/gulosity/api/noauth/contentplat/c/queryActivityBookingList"))
                .upJson(jsonBody.toString())
                .tag(searchTag)
                .execute(object :
                        GCallback<KJResponse<MutableList<MomentItemBean>>>(null, true) {
                    override fun onGError(code: Int, message: String) {
                        super.onGError(code, message)
                        showToast(message)
                        loadStatus.setFailed(false)
                    }

                    override fun onGSuccess(response: GResponse<KJResponse<MutableList<MomentItemBean>>>?) {

                        // On refresh the held list is cleared before the response is checked, so a
                        // failed or empty refresh leaves it empty, and reposts it so that observers
                        // redraw the emptied list.
                        if (isRefresh) {
                            momentList.value?.clear()
                        }

                        if (response?.data?.isOk() == true) {
                            if (response.data?.result?.isNotEmpty() == true) {
                                val size = response.data?.result?.size
                                if (size!! >= pageSize) {
                                    // Every status call in search passes false rather than
                                    // isRefresh, unlike the activity and floor loads.
                                    loadStatus.setComplete(false)
                                } else {
                                    loadStatus.setNoData(false)
                                }
                                if (momentList.value == null) {
                                    momentList.value = response.data?.result!!
                                } else {
                                    // No clear is needed here because the refresh case already
                                    // emptied the list at the top of onGSuccess.
                                    momentList.value?.addAll(response.data?.result!!)
                                    momentList.value = momentList.value
                                }
                            } else {
                                loadStatus.setNoData(false)
                                // Reposts only on refresh, when the list was just cleared and
                                // observers must see it empty; a non-refresh empty page changes
                                // nothing to show.
                                if (isRefresh && momentList.value != null) momentList.value = momentList.value
                            }
                        } else {
                            loadStatus.setFailed(false)
                            if (isRefresh && momentList.value != null) momentList.value = momentList.value
                        }
                    }

                    // Clears the search flag after success or error.
                    override fun onGFinish() {
                        super.onGFinish()
                        searchLoading = false
                    }
                })

    }

    /**
     * Lets callers reset the channel busy flag directly; the other three setters do the same for
     * their flags.
     */
    fun setChannelLoading(boolean: Boolean) {
        this.channelLoading = boolean
    }

    fun setGuideLoading(boolean: Boolean) {
        this.guideLoading = boolean
    }

    fun setBookingLoading(boolean: Boolean) {
        this.bookingLoading = boolean
    }

    fun setSearchLoading(boolean: Boolean) {
        this.searchLoading = boolean
    }
}
