/*
 * Shows a paged list of live meetings for one label and turns a tap on a meeting into either an
 * enrollment request or a meeting-detail request. From the detail it opens a Vhall dialog or page,
 * a replay screen, or an Agora large-class room. Pull-to-refresh and load-more call the view
 * model, and the list LiveData either replaces or extends the adapter data depending on the
 * refresh layout's state. Click handlers save adapter positions (clickedPosition,
 * pendingEnrollPosition) before calling the view model, and the LiveData observers later read the
 * item back through those positions. The views are set up in onViewCreated, while loading and
 * observer registration wait for onLazyLoad.
 */
package com.torrenix.doctor2.module.education

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.ext.quickObserver
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.education.adapter.MeetingListAdapter2
import com.torrenix.doctor2.module.education.bean.MeetingInfo
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo
import com.torrenix.doctor2.module.education.bean.TitleRecord
import com.torrenix.doctor2.module.education.vm.DiseaseMeetingViewModel
import com.torrenix.doctor2.utils.DialogUtils2
import com.torrenix.doctor2.utils.setDebounceItemChildClick
import com.torrenix.doctor2.utils.setDebounceItemClick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import io.agora.education.EduApplicationManager
import io.agora.education.api.EduCallback
import io.agora.education.api.manager.EduManager
import io.agora.education.api.manager.EduManagerOptions
import io.agora.education.api.room.data.RoomType
import io.agora.education.classroom.LargeClassActivity2
import io.agora.education.classroom.ReplayActivity
import io.agora.education.classroom.VhallDetailActivity
import io.agora.education.classroom.bean.RoomEntry
import io.agora.education.service.bean.response.JoinRoomUser
import org.json.JSONObject
import analytics.AnalyticsTracker

/**
 * It receives search keywords from MeetingListActivity through OnSearchListener and reloads its
 * list from page 1.
 */
class DiseaseMeetingListFragment : BaseLazyFragment(), MeetingListActivity.OnSearchListener {

    private val viewModel by lazy { BizViewModel.of(this, DiseaseMeetingViewModel::class.java) }

    /**
     * The adapter is built on first access and inflates its empty view with the fragment's
     * layoutInflater, so it must not be touched before the fragment is attached. The 500 ms
     * debounce on both click handlers drops repeated taps, so one tap does not fire two network
     * calls.
     */
    private val adapter by lazy {
        MeetingListAdapter2().apply {
            val emptyView = layoutInflater.inflate(R.layout.view_meeting_list_empty, null)
            setEmptyView(emptyView)
            headerWithEmptyEnable = true
            // A row tap enrolls when isRouterToMeeting() is true and otherwise asks for the
            // meeting detail. In both branches a user with userType 0 only gets a toast. For
            // example, userType 2 on a routed item calls applyLiveMeeting, while userType null or
            // 2 on any other item calls loadMeetingDetail.
            setDebounceItemClick(500L) { _, _, position ->
                val item = getItem(position)
                AnalyticsTracker.getInstance().track("specialistCenter_livePage_liveClick_HY_Doc",
                    "center_name", centerName, "lableName", labelName, "liveName", item.name)
                // Set on every tap because the meetingDetailLiveData observer finds the item by
                // this index.
                clickedPosition = position
                if(item.isRouterToMeeting()){
                    if(item.userType!=null && item.userType==0){//主讲人不能报名
                        showToast("主讲人不能报名")
                    }else{
                        // The enrollmentMeetingLiveData observer reads this index to mark the
                        // right row as enrolled.
                        pendingEnrollPosition = position
                        viewModel.applyLiveMeeting(item.meetingId.toString(), item.applicantType ?: 0)
                    }
                }else{
                    if(item.userType!=null && item.userType==0){//主讲人用主讲端参与会议
                        showToast("当前用户为主讲人，请使用主讲端参与会议")
                    }else{
                        //加入会议
                        viewModel.loadMeetingDetail(item.meetingId.toString(), labelId)
                    }
                }
            }
            // Only the btn_mt_item_meeting child is acted on, but the analytics event is sent for
            // any child click.
            setDebounceItemChildClick(500L) { _, child, position ->
                val item = getItem(position)
                AnalyticsTracker.getInstance().track("specialistCenter_livePage_liveClick_HY_Doc",
                    "center_name", centerName, "lableName", labelName, "liveName", item.name)
                if (child.id == R.id.btn_mt_item_meeting) {
                    // A meeting that has started (status > 0) and shows replay goes to the detail
                    // request, and everything else goes to enrollment. For example, showReplay
                    // true and status 1 with userType 0 gives a toast, while the same item with
                    // userType 2 loads the detail.
                    if(item.showReplay == true && item.meetingStatus>0){
                        clickedPosition = position
                        if(item.meetingStatus == 1 && item.userType!=null && item.userType==0){//直播中的主讲人需使用主讲端
                            showToast("当前用户为主讲人，请使用主讲端参与会议")
                            return@setDebounceItemChildClick
                        }
                        viewModel.loadMeetingDetail(item.meetingId.toString(), labelId)
                    }else{
                        // Both positions are stored before the userType check, so even a blocked
                        // tap moves them.
                        pendingEnrollPosition = position
                        clickedPosition = position
                        if(item.userType!=null && item.userType==0){//主讲人不能报名
                            showToast("主讲人不能报名")
                        }else{
                            viewModel.applyLiveMeeting(item.meetingId.toString(), item.applicantType ?: 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Index into the adapter's current data. If the list is replaced before the detail arrives, it
     * can point at a different row.
     */
    private var clickedPosition: Int = 0
    /**
     * One instance is reused for every join; its roomEntry and meetingInfo are swapped before each
     * joinMeeting call.
     */
    private var joinObserver: JoinObserver? = null
    private var index: Int = 0
    private var projectId: String = ""
    private var isFromDisease: Boolean = true
    private var pendingEnrollPosition = 0
    /**
     * Its id is the list query key. When it is null, `titleRecord?.id.toString()` produces the
     * text "null".
     */
    private var titleRecord: TitleRecord? = null
    private var centerName = ""
    private var labelName = ""
    private var labelId = ""
    private var searchKeyword = ""


    private fun observeViewModels() {
        quickObserver(viewModel.meetingDetailLiveData) {
            onSuccess {
                // The item is looked up again by clickedPosition, and its showReplay is
                // overwritten with the server's value before any routing decision.
                val item = adapter.getItem(clickedPosition)
                item.showReplay = it.isShowReplayWhenFinish()
                // Vhall meetings open the live dialog when ended with replay, live now, or not
                // started but already enrolled; the webinarId falls back to 0. Any other state
                // opens the Vhall detail page with chat disabled.
                if (item.threePlatformId==2){//走 Vhall 页面
                    if(item.isEndMeeting() && item.showReplay == true
                        || item.isLivingMeeting() || (item.isNotStartMeeting() && item.isEnrollment==true)){
                        DialogUtils2.showLiveDialog(getContext(), item.webinarId ?: 0)
                    }else{
                        val bundle = MeetingInfo().apply {
                            id = item.meetingId.toString()
                            name = item.name
                            lecturerNames = item.userName
                            reserveStartTime = item.reserveStartTime
                            meetingStatus = item.meetingStatus
                            enrollmentCount = item.enrollmentCount ?: 0
                            liveNotBeginCover = item.notStartedImage
                            liveListCover = item.listPageImage
                            roomNo = it.roomNo
                            // userType falls back to 2 when the item has none.
                            userType = item.userType ?: 2
                            forbidChat = true
                        }
                        startActivity(buildVhallIntent(bundle))
                    }
                }else{
                    // For other platforms, an ended meeting with replay opens ReplayActivity, and
                    // every other state joins the Agora room.
                    if(item.showReplay == true && item.isEndMeeting()){
                        val bundle = PBMeetingInfo().apply {
                            id = item.meetingId.toString()
                            name = item.name
                            lecturerNames = item.userName
                            reserveStartTime = item.reserveStartTime
                            meetingStatus = item.meetingStatus
                            enrollmentCount = item.enrollmentCount ?: 0
                            liveListCover = item.listPageImage
                            roomNo = it.roomNo
                            forbidChat = true
                        }
                        startActivity(Intent(activity, ReplayActivity::class.java).apply {
                            putExtra("bundle_data", Bundle().apply { putSerializable("meeting_info", bundle) })
                        })
                    }else{
                        // The room is keyed by the detail's roomNo, and the user comes from
                        // UserManager's current user.
                        val roomEntry = RoomEntry().apply {
                            roomType = RoomType.LARGE_CLASS.value
                            userUuid = UserManager.getInstance().user.userId
                            userName = UserManager.getInstance().user.name
                            roomUuid = it.roomNo
                            roomName = it.name
                        }
                        val bundle = MeetingInfo().apply {
                            id = item.meetingId.toString()
                            name = item.name
                            lecturerNames = item.userName
                            reserveStartTime = item.reserveStartTime
                            meetingStatus = item.meetingStatus
                            enrollmentCount = item.enrollmentCount ?: 0
                            liveNotBeginCover = item.notStartedImage
                            liveListCover = item.listPageImage
                            roomNo = it.roomNo
                            userType = item.userType ?: 2
                            forbidChat = false
                        }
                        if(joinObserver==null){
                            joinObserver = JoinObserver(roomEntry,bundle)
                        }else{
                            joinObserver?.roomEntry=roomEntry
                            joinObserver?.meetingInfo=bundle
                        }
                        // Each call observes the LiveData returned by joinMeeting with
                        // viewLifecycleOwner. The `!!` holds because joinObserver is assigned just
                        // above.
                        viewModel.joinMeeting(item.meetingId.toString(), roomEntry)
                            .observe(viewLifecycleOwner, joinObserver!!)
                    }
                }
            }
            onException { showToast(it.message) }
        }
        quickObserver(viewModel.enrollmentMeetingLiveData) {
            onSuccess {
                // For routed items a detail load follows the enrollment. That load relies on
                // clickedPosition, which the same click set to this position. Marking isEnrollment
                // and notifying that one row updates its button without a full rebind.
                val item = adapter.getItem(pendingEnrollPosition)
                if (item.isRouterToMeeting()) {
                    viewModel.loadMeetingDetail(item.meetingId.toString(), labelId)
                }
                item.isEnrollment = true
                val sendEvent = JSONObject()
                sendEvent.put("msg", "native message")
                // This asks the uni mini-program to refresh its own list. Nothing is sent when
                // getTorriLio returns null.
                UniSdkHelper.torriLio?.sendTorriLioEvent("refreshLiveList", sendEvent)
                adapter.notifyItemChanged(pendingEnrollPosition)
            }
            onException { showToast(it.message) }
        }
        viewLifecycleOwner.quickObserver(viewModel.meetingListLiveData) {
            onSuccess {
                // A page that arrives while the layout is refreshing replaces the data, and null
                // records become an empty list. Otherwise the page is appended, and nothing is
                // added when records is null.
                val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.diseaseMeetingRefresh)
                if (RefreshState.Refreshing == refreshLayout.state) {
                    val data = it.records?.filterNotNull()?.toMutableList() ?: mutableListOf()
                    adapter.setNewInstance(data)
                } else {
                    val data = it.records?.filterNotNull()?.toMutableList()
                    data?.let { adapter.addData(data) }
                }
            }
            onException { showToast(it.message) }
            // This uses `view?` because the response can arrive after the view is destroyed.
            // Whichever of refresh or load-more is running is finished, with the no-more-data
            // variant when hasMore() is false.
            onFinally {
                val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.diseaseMeetingRefresh)
                if (refreshLayout != null) {
                    if (RefreshState.Refreshing == refreshLayout.state) {
                        if (!viewModel.hasMore()) {
                            refreshLayout.finishRefreshWithNoMoreData()
                        } else {
                            refreshLayout.finishRefresh()
                        }
                    }
                    if (RefreshState.Loading == refreshLayout.state) {
                        if (!viewModel.hasMore()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        searchKeyword = ""
        // autoRefresh fires the refresh listener, which resets pageNum to 1 and loads with the now
        // empty keyword.
        requireView().findViewById<SmartRefreshLayout>(R.id.diseaseMeetingRefresh).autoRefresh()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.diseaseMeetingRv)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@DiseaseMeetingListFragment.adapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.diseaseMeetingRefresh)?.apply {
            setEnableLoadMore(true)
            setOnRefreshListener {
                // Load-more leaves pageNum unchanged here, so choosing the next page is left to
                // the view model. The search analytics event is sent only while a keyword is
                // active.
                viewModel.pageNum = 1
                if(searchKeyword.isNotEmpty()){
                    AnalyticsTracker.getInstance().track("specialistCenter_livePage_searchClick_HY_Doc", "centerName", centerName)
                }
                viewModel.loadMeetingList(titleRecord?.id.toString(),searchKeyword)
            }
            setOnLoadMoreListener {
                if(searchKeyword.isNotEmpty()){
                    AnalyticsTracker.getInstance().track("specialistCenter_livePage_searchClick_HY_Doc", "centerName", centerName)
                }
                viewModel.loadMeetingList(titleRecord?.id.toString(),searchKeyword)
            }
        }
    }

    /**
     * The search type is ignored; only the keyword is kept, with null treated as "". The list is
     * then reloaded through the same autoRefresh path.
     */
    override fun search(type: MeetingListActivity.SearchType?, s: String?) {
        viewModel.pageNum = 1
        searchKeyword = s ?: ""
        requireView().findViewById<SmartRefreshLayout>(R.id.diseaseMeetingRefresh).autoRefresh()
    }

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        index = arguments?.getInt("index") ?: 0
        projectId = arguments?.getString("projectId") ?: ""
        centerName = arguments?.getString("centerName") ?: ""
        labelName = arguments?.getString("labelName") ?: ""
        labelId = arguments?.getString("labelId") ?: ""
        // Arguments without this key read as false, not the field's initial true.
        isFromDisease = arguments?.getBoolean("isFromDisease") ?: false
        titleRecord = arguments?.getParcelable("record")
    }

    /**
     * Inflating with a null parent means the root's layout params from XML are not applied.
     */
    override fun onCreateView(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.fragment_disease_meeting_list_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Data loading starts only when the fragment is first shown lazily, and the observers are
     * registered in the same call.
     */
    override fun onLazyLoad() {
        initData()
        observeViewModels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * On success the returned uid is written into roomEntry before EduManager is initialized. On
     * failure the large-class screen is still opened, without a streamUid. Other Results states
     * are ignored.
     */
    inner class JoinObserver(var roomEntry:RoomEntry,var meetingInfo:MeetingInfo) :Observer<Results<JoinRoomUser>>{
        override fun onChanged(value: Results<JoinRoomUser>?) {

            if (value is Results.Success) {
                roomEntry.streamUid = value.data.uid
                // 初始化EduManager
                initEduManager(meetingInfo,roomEntry)
            }
            if (value is Results.Failure) {
                val intent: Intent = buildLargeClassIntent(meetingInfo,roomEntry)
                startActivityForResult(intent, 909)
            }
        }

    }

    /**
     * The options carry the app id, the current user's uuid and name, the customer credentials,
     * and a log directory in the app cache. The room screen opens only when init succeeds with a
     * non-null manager, which is stored in EduApplicationManager first; a failure shows the reason
     * in a toast.
     */
    private fun initEduManager(bundle: MeetingInfo, roomInfo: RoomEntry) {

        // 初始化EduManager
        val eduManagerOption = EduManagerOptions(
            requireActivity(),
            EduApplicationManager.getAppId().toString(),
            roomInfo.userUuid,roomInfo.userName
        )
        eduManagerOption.customerId = EduApplicationManager.getCustomerId()
        eduManagerOption.customerCertificate = EduApplicationManager.getCustomerCer()
        eduManagerOption.logFileDir = requireActivity().cacheDir.absolutePath
        eduManagerOption.tag = 999
        EduManager.init(eduManagerOption, object : EduCallback<EduManager> {
            override fun onSuccess(target: EduManager?) {
                target?.let {
                    EduApplicationManager.setManager(target)
                    val intent1 = buildLargeClassIntent(bundle,roomInfo)
                    startActivityForResult(intent1, 909)
                }
            }

            override fun onFailure(code: Int, reason: String?) {
                ToastUtils.showToast(context,"Edu初始化失败：$reason")
            }

        })
    }
    /**
     * The meeting info travels as a Serializable inside a nested Bundle under "bundle_data",
     * together with the Parcelable roomEntry and the label and center names.
     */
    private fun buildLargeClassIntent(bundle: MeetingInfo,roomInfo: RoomEntry): Intent {
        val intent = Intent()
        intent.setClass(requireActivity(), LargeClassActivity2::class.java)
        intent.putExtra("roomEntry", roomInfo)
        intent.putExtra("is_from_disease", true)
        intent.putExtra("labelId", labelId)
        intent.putExtra("centerName", centerName)
        val bundle2 = Bundle()
        bundle2.putSerializable("meeting_info", bundle)
        intent.putExtra("bundle_data", bundle2)
        return intent
    }
    /**
     * This carries the same nested "bundle_data" layout as the large-class intent, but without a
     * RoomEntry.
     */
    private fun buildVhallIntent(bundle: MeetingInfo): Intent {
        val intent = Intent()
        intent.setClass(requireActivity(), VhallDetailActivity::class.java)
        intent.putExtra("labelId", labelId)
        intent.putExtra("centerName", centerName)
        val bundle2 = Bundle()
        bundle2.putSerializable("meeting_info", bundle)
        intent.putExtra("bundle_data", bundle2)
        return intent
    }

    companion object {

    }
}
