/*
 * Drives the work tab of a WorkFragment: it builds the task marquee, the four-column entry grid
 * and the two-column introduce grid, sizes the banner, and subscribes to several view models whose
 * results fill those views. Clicks go one of three ways: a switch to the main activity's patient
 * tab, a web page or deep link, or, for project entries, a lecturer check then a contract check
 * that ends in MeetingListActivity. The `project` field carries the clicked project across those
 * two asynchronous answers. Activity info lists show their first item in a dialog and queue the
 * rest, which come out one per dialog close or resume.
 */
package com.torrenix.employ.helper.delegate

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.ext.quickObserver
import com.torrenix.doctor.net.api.ext.quickObserverNoLoading
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.DeepLinkRouter
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.comm.bean.EntryItem
import com.torrenix.doctor2.module.comm.vm.UserViewModel
import com.torrenix.doctor2.module.education.MeetingListActivity
import com.torrenix.doctor2.module.mine.ConsultationRoomActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.bean.ActivityInfoBean
import com.torrenix.doctor2.module.work.bean.FloorListBean
import com.torrenix.doctor2.module.work.bean.ProjectListBean
import com.torrenix.doctor2.module.work.ui.view.VerticalMarqueeLayout
import com.torrenix.doctor2.module.work.vm.ConversationViewModel
import com.torrenix.doctor2.module.work.vm.NewWorkViewModel
import com.torrenix.doctor2.module.work.vm.WorkViewModel
import com.torrenix.employ.helper.delegate.base.BaseWorkDelegate
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import app.common.DensityUtils2
import com.torrenix.library.utils.DeviceUtils as DisplayUtils
import com.torrenix.library.utils.KvStore
import recycler.decoration.GridSpacingItemDecoration2
import analytics.AnalyticsTracker
import java.util.LinkedList
import java.util.Queue

/**
 * Delegate that works on the fragment's views and calls fragment helpers; the companion accessors
 * let outside observer callbacks reach its private state.
 */
class CommunityWrokFragmentDelegate(private val workFragment: WorkFragment) :
    BaseWorkDelegate(workFragment) {

    val meetingViewModel: WorkViewModel by workFragment.viewModels()
    val userViewModel2: UserViewModel by workFragment.viewModels()
    val newWorkViewModel: NewWorkViewModel by workFragment.viewModels()
    /**
     * Unlike the fragment-scoped models above, this one is scoped to the hosting activity, so its
     * vipActuator state is shared with other fragments of that activity.
     */
    val sharedWorkViewModel: NewWorkViewModel by workFragment.activityViewModels()
    val conversationViewModel: ConversationViewModel by workFragment.viewModels()
    /**
     * Set when a project entry is clicked and read by the lecturer and contract observers; it is
     * cleared once MeetingListActivity is started, so later emissions with no pending click are
     * ignored.
     */
    private var project: ProjectListBean.DataBean? = null
    /**
     * Replaced wholesale by setEntryItems and appended to by the projectList observer; the entry
     * adapter gets a copy at creation, so it sees later changes only through setNewData.
     */
    private var entryItems = mutableListOf<EntryItem>()
    private var introduceAdapter: BaseQuickAdapter<FloorListBean.DataBean.FloorPositionListBean, BaseViewHolder>? =
        null
    private var entryAdapter: BaseQuickAdapter<EntryItem, BaseViewHolder>? = null
    /**
     * Built once on the first showActivityDialog call and reused for every later activity.
     */
    private var activityDialog: Dialog? = null
    // activities still waiting to be shown after the current dialog is closed
    private var activityQueue: Queue<ActivityInfoBean>? = null

    init {
        // Runs at construction, before any view exists, so the inquiry status request starts as
        // soon as the delegate is created.
        conversationViewModel.requestInquiryStatus(true)
    }

    /**
     * Falls back to the activity's inflater when none is given; the marquee root is passed only
     * for layout params, and attachToRoot is false because the marquee adds the view itself.
     */
    private fun inflateTaskView(inflater: LayoutInflater?, marqueeRoot: VerticalMarqueeLayout): View {
        val view =
            (inflater ?: LayoutInflater.from(workFragment.activity)).inflate(R.layout.layout_work_inner_task, marqueeRoot, false)
        workFragment.setupEntryRecycler(view.findViewById<RecyclerView>(R.id.rv_todo_task))
        return view
    }

    private fun initEntryRecycler() {
        // The item decoration is added only when none is present, so calling this again after the
        // view is recreated does not stack extra spacing.
        workFragment.rv_entry.layoutManager = GridLayoutManager(workFragment.activity, 4)
        if( workFragment.rv_entry.itemDecorationCount==0) {
            workFragment.rv_entry.addItemDecoration(
                GridSpacingItemDecoration2(
                    4,
                    DensityUtils2.dpToPx(20f, workFragment.activity),
                    DensityUtils2.dpToPx(5f, workFragment.activity),
                    false
                )
            )
        }
        entryAdapter = EntryAdapter(entryItems.toMutableList())
        workFragment.rv_entry.adapter = entryAdapter
        workFragment.disableItemAnimations(workFragment.rv_entry)
        // Checks run in order: analytics, the project branch, the authentication gate, then the
        // one-time permission sheet for entries that carry an extend.
        entryAdapter?.setOnItemClickListener { adapter, _, position ->

            val entryItem = adapter.getItem(position) as EntryItem
            trackEvent(
                "iconClick_HY_Doc",
                "page_name", "工作台",
                "icon_name", entryItem.title,
                "icon_id", entryItem.id.toString()
            )
            // Project entries skip the authentication and permission checks; the result of
            // checkProjectLecturer arrives later through the lecturer observer in initObserver.
            if (entryItem.getObject() is ProjectListBean.DataBean) {
                project = entryItem.getObject() as ProjectListBean.DataBean
                meetingViewModel.checkProjectLecturer(project!!.id)
                return@setOnItemClickListener
            }
            // An authenticationType of 1 means the click goes on only when isDoctorAuthorized
            // returns true.
            if (entryItem.authenticationType == 1) {
                // permission check
                if (!workFragment.isDoctorAuthorized()) {
                    return@setOnItemClickListener
                }
            }
            // The permission sheet is shown until its OK button stores true under the extend's
            // title. The sheet writes that key from its title view, which holds the same extend
            // title, so the next click on this entry goes straight to onEntryClicked.
            if (entryItem.getExtend() != null && workFragment.context!=null) {
                val isShowed = KvStore.getInstance(workFragment.context).getBoolean2(entryItem.getExtend().getTitle())
                if (!isShowed) {
                    PermissionBottomDialog(workFragment.context!!, entryItem).show()
                } else {
                    onEntryClicked(entryItem)
                }
            } else {
                onEntryClicked(entryItem)
            }
        }
    }

    private fun initIntroduceRecycler() {
        workFragment.rv_introduce.layoutManager = GridLayoutManager(workFragment.activity, 2)
        if (workFragment.rv_introduce.itemDecorationCount == 0) {
            workFragment.rv_introduce.addItemDecoration(
                GridSpacingItemDecoration2(
                    2,
                    DensityUtils2.dpToPx(15f, workFragment.activity),
                    DensityUtils2.dpToPx(15f, workFragment.activity),
                    false
                )
            )
        }
        // Starts with an empty list; IntroduceObserveCallback reaches this adapter through
        // getIntroduceAdapter to fill it.
        introduceAdapter = IntrudeAdapter(arrayListOf<FloorListBean.DataBean.FloorPositionListBean>())
        workFragment.rv_introduce.adapter = introduceAdapter
        workFragment.disableItemAnimations(workFragment.rv_introduce)
        introduceAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as FloorListBean.DataBean.FloorPositionListBean
            val url = bean.getPositionLink()
            // An entry with an empty link does nothing on click.
            if (TextUtils.isEmpty(url)) return@setOnItemClickListener
            val args = Bundle()
            args.putString("from", "工作台")
            // The patients link switches the main activity's tab instead of opening a page; if the
            // activity is not a MainActivityV2, the cast throws and the exception is only printed.
            if (url == "native://work/mypatients") {
                try {
                    val intent = Intent()
                    intent.putExtra("from", "工作台")
                    (workFragment.requireActivity() as MainActivityV2).handleMainTab("/main/patient", intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val title1 = bean.getPositionText()
                // Any other link opens in WebActivityV2, using the position text as the page
                // title.
                WebActivityV2.start(workFragment.requireContext(), url, title1)
            }
        }
    }

    private fun initUserView() {
        // DoctorInfoObserveBlock gets this delegate so it can update the delegate's views when
        // doctor info arrives.
        userViewModel2.getDoctorInfoActuator().observe(workFragment, block = DoctorInfoObserveBlock(workFragment, this))
    }

    /**
     * Does nothing if the banner view is absent. A null or empty list hides the view, keeping its
     * space, and releases the marquee.
     */
    private fun updateBannerNews(news: List<String?>?) {
        if (workFragment.vipBannerNews == null) return
        if (news == null || news.isEmpty()) {
            workFragment.vipBannerNews.visibility = View.INVISIBLE
            workFragment.vipBannerNews.releaseMarquee()
            workFragment.vipBannerNews.removeAllViews()
            return
        }
        // Existing children are removed and the marquee stopped before the rebuild, so the old
        // lines do not stay next to the new ones.
        workFragment.vipBannerNews.removeAllViews()
        workFragment.vipBannerNews.stopMarquee()
        val views = mutableListOf<View?>()
        for (url in news) {
            // Blank lines are skipped. If every line is blank, an empty list is still passed to
            // startMarquee and the view is still made visible.
            if (url.isNullOrBlank()) continue
            val tv = TextView(workFragment.activity).apply {
                text = url
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                setTextColor(0xFF333333.toInt())
                setSingleLine()
                gravity = Gravity.RIGHT
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            views.add(tv)
        }
        // Lines rotate every 1500 ms.
        workFragment.vipBannerNews.startMarquee(views, 1500L)
        workFragment.vipBannerNews.visibility = View.VISIBLE
    }

    /**
     * Same routing as the introduce grid, except that non-patient links go through DeepLinkRouter
     * with the "from" bundle instead of WebActivityV2.
     */
    private fun onEntryClicked(item: EntryItem) {
        val url = item.url
        if (TextUtils.isEmpty(url)) return
        val args = Bundle()
        args.putString("from", "工作台")
        if (url == "native://work/mypatients") {
            try {
                val intent = Intent()
                intent.putExtra("from", "工作台")
                (workFragment.requireActivity() as MainActivityV2).handleMainTab("/main/patient", intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            DeepLinkRouter.open(workFragment.activity, url, args, true)
        }
    }

    /**
     * The varargs are spread into the tracker as alternating key and value arguments, as in the
     * entry-click call above.
     */
    fun trackEvent(viewScreen: String?, vararg eventParams: Any) {
        AnalyticsTracker.getInstance().track(viewScreen, *eventParams)
    }

    /**
     * Order matters: initEntryRecycler must run before initObserver, because the projectList
     * observer dereferences entryAdapter with !!.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        workFragment.applyNumberTypeface()
        workFragment.setupTaskAdapter()
        val views  = mutableListOf<View>()
        val inflater = LayoutInflater.from(workFragment.activity)

        // The marquee gets a single task view and is started with a 4000 ms interval.
        views.add(inflateTaskView(inflater, workFragment.marquee_root))
        workFragment.marquee_root.startMarquee(views, 4000L)

        workFragment.banner.visibility = View.VISIBLE
        val displayMetrics = workFragment.context!!.resources.displayMetrics
        // Height is 0.3703 of the width minus 32 dp of margins. For example, 1080 px wide with 32
        // dp = 96 px gives (1080 - 96) * 0.3703 = 364.4, which truncates to 364 px.
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ((displayMetrics.widthPixels - DisplayUtils.dp2px(workFragment.context, 32)) * 0.3703).toInt()
        )
        workFragment.banner.layoutParams = params
        initEntryRecycler()
        initIntroduceRecycler()
        meetingViewModel.loadFloorList(workFragment.context)
        initUserView()
        initObserver()
    }

    fun initObserver() {
        // Some observers here use the fragment as owner and others its viewLifecycleOwner; the
        // latter stop when the view is destroyed.
        sharedWorkViewModel.vipActuator.observe(workFragment, false, VipObserveCallback(workFragment, this))
        workFragment.quickObserver(newWorkViewModel.taskInfoLiveData, TaskObserveCallback(workFragment))
        workFragment.quickObserverNoLoading(newWorkViewModel.floorPositionsLiveData, IntroduceObserveCallback(workFragment, this))
        newWorkViewModel.authScanActuator.observe(workFragment, block = ScanObserveCallback(workFragment))
        conversationViewModel.getDoctorDetail().observe(workFragment, block = DoctorDetailObserver)
        workFragment.quickObserverNoLoading(newWorkViewModel.floorListLiveData, FloorListObserveBlock(workFragment, this))
        // A null answer, or no pending project, is ignored. A lecturer answer of true triggers
        // checkContractSigned and leaves project set for the contract observer.
        meetingViewModel.lecturer.observe(workFragment.viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(isMasterSpeaker: Boolean?) {
                if (project == null || isMasterSpeaker == null) {
                    return
                }
                if (isMasterSpeaker) {
                    meetingViewModel.checkContractSigned(project!!.id)
                    return
                }
                // For a non-lecturer, the meeting list opens directly with isMasterSpeaker false.
                val args = Bundle()
                args.putBoolean("isMasterSpeaker", false)
                args.putString("projectId", project!!.id)
                args.putString("title", project!!.shortName)
                workFragment.gStartActivity(MeetingListActivity::class.java, args)
                project = null
            }
        })
        // Its value is cast to Boolean, so a non-Boolean emission throws ClassCastException. The
        // value becomes the isMasterSpeaker flag passed to the meeting list.
        meetingViewModel.contractSigned.observe(workFragment.viewLifecycleOwner, object : Observer<Any> {
            private fun onMasterSpeakerChanged(isSpeaker: Boolean) {
                if (project == null) {
                    return
                }
                val args = Bundle()
                args.putString("projectId", project!!.id)
                args.putString("title", project!!.shortName)
                if (isSpeaker) {
                    args.putBoolean("isMasterSpeaker", true)
                } else {
                    args.putBoolean("isMasterSpeaker", false)
                }
                workFragment.gStartActivity(MeetingListActivity::class.java, args)
                project = null
            }

            override fun onChanged(isMasterSpeaker: Any) {
                val mb = isMasterSpeaker as Boolean
                onMasterSpeakerChanged(mb)
            }
        })
        // The first info is shown at once. The rest go into a new queue that replaces any earlier
        // one and is drained by the dialog's close button and by onResume.
        meetingViewModel.activityInfos.observe(workFragment.viewLifecycleOwner, Observer { infos ->
            if (infos != null && infos.size > 0) {
                workFragment.showActivityDialog(infos[0] as ActivityInfoBean)
                if (infos.size > 1) {
                    activityQueue = LinkedList()
                    for (i in 1 until infos.size) {
                        activityQueue?.add(infos[i] as ActivityInfoBean)
                    }
                }
            }
        })
        meetingViewModel.projectList.observe(workFragment.viewLifecycleOwner, Observer { dataBeans ->
            if (dataBeans != null && dataBeans.size > 0) {
                for (bean in dataBeans) {
                    val item = EntryItem()
                    item.title = bean.shortName
                    item.remotePicAddress = bean.entranceIcon
                    item.setObject(bean)
                    item.setShowRedDot(bean.showRedDot)
                    item.setExtend(bean.extend)
                    entryItems.add(item)
                }
            }
            // setNewData runs even for a null or empty list, so the grid is redrawn from
            // entryItems either way.
            entryAdapter!!.setNewData(entryItems)
        })
        userViewModel2.qrCodeInfo.observe(workFragment, QrCodeObserver(workFragment))
        // A non-null third-party id is stored in UserManager; null values are ignored.
        userViewModel2.getThreeUserId().observe(workFragment.viewLifecycleOwner, Observer { threeUserId ->
            if (threeUserId != null) {
                UserManager.getInstance().setThreeUserId(threeUserId)
            }
        })
        newWorkViewModel.queryNewAd()
    }

    /**
     * The view event is logged on every call, even though the dialog only appears once its image
     * has loaded.
     */
    fun showActivityDialog(activityInfoBean: ActivityInfoBean) {
        AnalyticsTracker.getInstance().track("doctorDayActivitiesFloaotingPageView_HY_Doc", "page_name", "首页活动浮窗")
        // The window must be configured before setContentView, because requestFeature is rejected
        // after content is added.
        if (activityDialog == null) {
            activityDialog = Dialog(workFragment.requireContext())
            val window = activityDialog!!.getWindow()!!
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(0xffffff))
            // 设置灰度
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 设置动画
            window.setWindowAnimations(android.R.style.Animation_Dialog)
            //设置contentView
            activityDialog!!.setContentView(R.layout.v2_dialog_activity_info)
            val params = window.attributes
            params.dimAmount = 0.6f
            // Dialog width is 80% of the screen, for example 1080 px gives 864 px; height wraps
            // its content.
            params.width = (workFragment.getResources().getDisplayMetrics().widthPixels * 0.8).toInt()
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setAttributes(params)
            // Registered only once, when the dialog is built: closing it shows the next queued
            // activity, if any, through the fragment.
            activityDialog!!.findViewById<View>(R.id.iv_close).setOnClickListener {
                AnalyticsTracker.getInstance().track(
                    "doctorDayActivitiesFloaotingButtonClick_HY_Doc", "page_name", "首页活动浮窗",
                    "icon_name", "关闭浮窗-122", "icon_id", "2"
                )
                activityDialog!!.dismiss()
                val queue = activityQueue
                if (queue != null && queue.size > 0) {
                    val activityInfoBean_ = activityQueue!!.poll()
                    workFragment.showActivityDialog(activityInfoBean_)
                }
            }
        } else {
            // On reuse, a visible dialog is dismissed so the next activity's image replaces it.
            if (activityDialog!!.isShowing) {
                activityDialog!!.dismiss()
            }
        }
        //设置图片点击-需要重新设置
        activityDialog!!.findViewById<View>(R.id.iv_image).setOnClickListener {
            AnalyticsTracker.getInstance().track(
                "doctorDayActivitiesFloaotingButtonClick_HY_Doc", "page_name", "首页活动浮窗",
                "icon_name", "立即查看-121", "icon_id", "1"
            )
            if (!TextUtils.isEmpty(activityInfoBean.getPositionLink())) {
                // This link opens ConsultationRoomActivity; other links are resolved through
                // ApiHosts.getMAiCenterUrl and opened by DeepLinkRouter.
                if (activityInfoBean.getPositionLink() == "native://doctorLevel") {
                    AnalyticsTracker.getInstance().track(
                        "doctorMembershipHomePagetPopUpClick_HY_Doc",
                        "page_name",
                        "APP首页",
                        "icon_name",
                        "星级诊室弹框",
                        "icon_id",
                        "1"
                    )
                    val i = Intent(workFragment.requireContext(), ConsultationRoomActivity::class.java)
                    i.putExtra("source", "首页弹窗")
                    workFragment.startActivity(i)
                } else {
                    DeepLinkRouter.open(
                        workFragment.activity,
                        ApiHosts.getMAiCenterUrl(activityInfoBean.getPositionLink()),
                        null,
                        false
                    )
                }
            }
            activityDialog!!.dismiss()
        }
        //加载图片
        Glide.with(workFragment)
            .load(activityInfoBean.getPositionImage())
            .into(object : SimpleTarget<Drawable?>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                    val imageView = activityDialog!!.findViewById<ImageView>(R.id.iv_image)
                    // The image view is filled through GlideEngine from the same URL, not from the
                    // drawable just received.
                    GlideEngine.loadImage(imageView, activityInfoBean.getPositionImage())
                    activityDialog!!.show()
                }
            })
    }

    /**
     * Each resume shows at most one queued activity.
     */
    override fun onResume() {
        if (activityQueue != null && activityQueue!!.size > 0) {
            val activityInfoBean_ = activityQueue!!.poll()
            showActivityDialog(activityInfoBean_)
        }
    }

    /**
     * Each time the tab is shown, the floor list, to-do tasks, scan authorization, unread count
     * and third-party id are requested again.
     */
    override fun onShow() {
        super.onShow()
        newWorkViewModel.queryFloorList(false, "0", workFragment.context)
        newWorkViewModel.queryToDoTaskList(false, "DOCTOR")
        newWorkViewModel.queryAuthScan()
        meetingViewModel.loadUnreadMessageCount(false, "")
        userViewModel2.fetchThreePlatformId()
    }

    /**
     * Always returns false, so no click is intercepted by this delegate.
     */
    override fun interceptClick(v: View): Boolean {
        return false
    }

    companion object {
        fun setEntryItems(delegate: CommunityWrokFragmentDelegate, items: List<EntryItem>) {
            // Replaces the list with a copy; the adapter picks it up on the next setNewData.
            delegate.entryItems = items.toMutableList()
        }

        fun getIntroduceAdapter(delegate: CommunityWrokFragmentDelegate) = delegate.introduceAdapter

        fun onBannerNewsChanged(delegate: CommunityWrokFragmentDelegate, news: List<String?>?) = delegate.updateBannerNews(news)
    }

    /**
     * Inner class so that OK can call the delegate's onEntryClicked; the sheet cannot be dismissed
     * by back press or an outside tap.
     */
    inner class PermissionBottomDialog(context: Context, private val permissionItem: EntryItem) :
        BottomSheetDialog(context, R.style.BottomSheetTransparent), View.OnClickListener {
        @BindView(R.id.icon)
        @JvmField  // ButterKnife binds fields that aren't private
        var icon: ImageView? = null

        @BindView(R.id.title)
        @JvmField
        var title: TextView? = null

        @BindView(R.id.contentText)
        @JvmField
        var contentText: TextView? = null

        @BindView(R.id.permissionText)
        @JvmField
        var permissionText: TextView? = null

        init {
            setCancelable(false)
            setContentView(R.layout.bottom_dialog_permission)
            // Binding must follow setContentView so the annotated views exist in the sheet.
            ButterKnife.bind(this)
            GlideEngine.loadImage(
                icon,
                permissionItem.getExtend().getIcon()
            )
            title!!.setText(permissionItem.getExtend().getTitle())
            contentText!!.setText(permissionItem.getExtend().getContentText())
            // The permission text is shown behind a bullet prefix.
            permissionText!!.setText("• " + permissionItem.getExtend().getPermissionText())
        }

        override fun dismiss() {
            super.dismiss()
        }

        @OnClick(R.id.tv_ok, R.id.tv_cancel)
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_ok -> {
                    val kv = KvStore.getInstance(context)
                    // The key is the title view's text, which init set from the extend title,
                    // matching the key the entry click checks.
                    kv.putBoolean(title!!.text.toString(), true)
                    dismiss()
                    onEntryClicked(permissionItem)
                }
                R.id.tv_cancel -> {dismiss()}
            }
            // The view click is reported to the analytics helper after either button is handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)

        }
    }
}
