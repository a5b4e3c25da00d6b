/*
 * Drives a patient-management screen: two patient-list tabs in a ViewPager2 with a MagicIndicator
 * title strip, entry buttons, count badges and a core-metrics block. onViewCreated routes clicks
 * to onClick, binds pager and indicator, and observes LiveData for the network badge, the doctor
 * QR code and the reminder count. onFragmentResume then reloads the shared patient list, the scan
 * badge and reminder info, and in some debug cases the metrics. Views are reached only through
 * findCachedView, whose cache is cleared in onDestroyView. Metrics and scan counts come from raw
 * HTTP posts, turned into private DTOs before display.
 */
package com.torrenix.doctor2.module.patient

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.torrenix.annotation.GJDelegate
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.json.JsonObject
import com.torrenix.doctor.R
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.auth.MbTokenRefresher
import com.torrenix.doctor2.module.comm.bean.DoctorQrCodeInfo
import com.torrenix.doctor2.module.comm.vm.UserViewModel
import com.torrenix.doctor2.module.mine.bean.Task
import com.torrenix.doctor2.module.patient.vm.PatientViewModel
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ui.DoctorQRCodeWidget
import com.torrenix.employ.helper.delegate.impl.EmptyDelegateImpl
import com.torrenix.library.views.TabStripView
import com.torrenix.ludekang.patient.delegate.LutekangPatientManagerDelegate
import com.google.gson.annotations.SerializedName
import com.ruffian.library.widget.RTextView
import adapter.PatientPagerAdapter
import app.common.EventPoster
import app.common.StatusBarUtils
import debug.DebugUtils as EventBusUtils
import debug.DebugUtils
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import http.HttpClient
import json.JsonObjectBuilder
import analytics.AnalyticsTracker
import net.lucode.hackware.magicindicator.ViewPagerHelper as MagicIndicatorHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.greenrobot.eventbus.Subscribe
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The annotation names a separate delegate class for each of its three keys.
 */
@GJDelegate(
    community = EmptyDelegateImpl::class,
    employ = EmptyDelegateImpl::class,
    lutekang = LutekangPatientManagerDelegate::class
)
class PatientManageFragment : MultiFragment(), View.OnClickListener {
    /**
     * Exposed as a plain field. When set, it sees every click first and is told about view
     * creation and each resume. When null, onClick handles all ids itself.
     */
    @JvmField
    var delegate: ActivityDelegate? = null

    /**
     * Set only when a resume happens while the bottom bar's tab index 1 is selected.
     * onFragmentPause therefore ends the analytics timer only if one was started, and resets the
     * flag so a second pause does not report again.
     */
    private var pendingReport = false

    /**
     * Maps view ids to views already looked up by findCachedView. It must hold only views of the
     * current view hierarchy, which is why onDestroyView empties it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private val patientViewModel by viewModels<PatientViewModel>()

    private val userViewModel by viewModels<UserViewModel>()

    /**
     * Sends the tab-switch analytics event. Page 0 reports the first tab label with icon id
     * "2-11", and any other page reports the second label with "2-12".
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val value = if (position == 0) "全部患者" else "分组患者"
            val iconId = if (position == 0) "2-11" else "2-12"
            trackEvent(
                "patientManageIconClick_HY_Doc",
                "page_name", "患者管理",
                "icon_name", value,
                "icon_id", iconId
            )
        }
    }

    /**
     * The titles must stay in the same order as the pages of PatientPagerAdapter. The navigator
     * takes its count from this array, and a title click selects the page of the same index.
     */
    private var tabTitles = arrayOf("全部患者", "分组患者")

    fun getTabTitles(): Array<String> {
        return tabTitles
    }

    /**
     * Builds the strip content: one fixed-width underline indicator, plus one bold, colour-fading
     * title for each entry in tabTitles.
     */
    fun createNavigatorAdapter(): CommonNavigatorAdapter {
        return object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabTitles.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY makes the line exactly lineWidth (28dp) wide instead of following
                // the title width, and yOffset lifts it 7dp from the bottom.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(indicator.context, 28.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(indicator.context, 3.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(indicator.context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(indicator.resources.getColor(R.color.color_FE6057))
                indicator.yOffset = UIUtil.dip2px(indicator.context, 7.0).toFloat()
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val patternTitleView = ColorTransitionPagerTitleView(context)
                patternTitleView.text = getTabTitles()[index]
                patternTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                patternTitleView.setTextSize(16f)
                patternTitleView.setNormalColor(patternTitleView.resources.getColor(R.color.color_333333))
                patternTitleView.setSelectedColor(patternTitleView.resources.getColor(R.color.color_FE6057))
                // Clicking a title moves the pager, and the bind in onViewCreated then moves the
                // indicator to match.
                patternTitleView.setOnClickListener {
                    (findCachedView(R.id.viewpager) as ViewPager2).currentItem = index
                }
                return patternTitleView
            }
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        // Registration here lets onEventBus receive refresh events for the lifetime of the
        // fragment.
        EventBusUtils.register(this)
    }

    override fun createView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_patient_manage, null)
    }

    /**
     * The delegate gets the first chance. The id switch runs only when it does not return true,
     * which includes a null delegate. Each gated button sends its click event before checking
     * canNavigateToPatientPages, so the event is logged even when navigation is blocked. Search
     * and the two metrics cards are not gated.
     */
    override fun onClick(v: View) {
        if (delegate?.handleClick(v) != true) {
            when (v.id) {

                R.id.tv_search -> gStartActivity(SearchPatientActivity::class.java)

                R.id.tv_yqhz -> {
                    trackEvent(
                        "patientManageIconClick_HY_Doc",
                        "page_name", "患者管理",
                        "icon_name", "添加患者",
                        "icon_id", "2-1"
                    )
                    if (!canNavigateToPatientPages()) {
                        return
                    }

                    // The QR code is not shown here. The result arrives through the qrCodeInfo
                    // observer set up in onViewCreated, which opens DoctorQRCodeWidget.
                    userViewModel.fetchDoctorQrCode(false)
                }

                R.id.tv_group_manager -> {
                    trackEvent(
                        "patientManageIconClick_HY_Doc",
                        "page_name", "患者管理",
                        "icon_name", "分组管理",
                        "icon_id", "2-10"
                    )
                    if (!canNavigateToPatientPages()) {
                        return
                    }

                    Router.getInstance()
                        .buildPostcard("/doctor2/module/patient/manageGroupActivity")
                        .withString("from", "患者管理页")
                        .navigation(requireContext())
                }

                R.id.tv_qfxx -> {
                    trackEvent(
                        "patientManageIconClick_HY_Doc",
                        "page_name", "患者管理",
                        "icon_name", "群发消息",
                        "icon_id", "2-2"
                    )
                    if (!canNavigateToPatientPages()) {
                        return
                    }

                    gStartActivity(SendGroupMessageActivity::class.java)
                }

                R.id.rl_sm_patient -> {
                    trackEvent(
                        "patientManageIconClick_HY_Doc",
                        "page_name", "患者管理",
                        "icon_name", "扫码患者",
                        "icon_id", "2-4"
                    )
                    if (!canNavigateToPatientPages()) {
                        return
                    }

                    val bundle = Bundle()
                    bundle.putString("from", "患者管理")
                    gStartActivity(PatientFromScanActivity::class.java, bundle)
                }

                R.id.rl_net_patient -> {
                    trackEvent(
                        "patientManageIconClick_HY_Doc",
                        "page_name", "患者管理",
                        "icon_name", "网上患者",
                        "icon_id", "2-5"
                    )
                    if (!canNavigateToPatientPages()) {
                        return
                    }

                    val bundle = Bundle()
                    bundle.putString("from", "患者管理")
                    gStartActivity(PatientFromNetActivity::class.java, bundle)
                }
                R.id.card_active_patient -> {
                    trackEvent("Active_User_Dashboard", "page_name", "患者管理列表页")
                    // Index 0 and 1 choose the dashboard tab that buildDashboardUrl puts into the
                    // URL.
                    openPatientDashboardWeb(0)
                }
                R.id.card_archive_patient -> {
                    trackEvent("Store_Patient_Dashboard", "page_name", "患者管理列表页")
                    openPatientDashboardWeb(1)
                }
            }
        }

    }

    /**
     * Resets the shared report source name so a later report does not reuse the last value. The
     * page callback is detached before clearViewCache, because findCachedView must still reach the
     * old pager.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bottomTabName = "底部Tab"
        EventPoster.postObject(this)
        (findCachedView(R.id.viewpager) as ViewPager2).unregisterOnPageChangeCallback(pageChangeCallback)
        clearViewCache()
    }

    /**
     * Only REFRESH_PATIENT is acted on, and any other event code is ignored. The reload goes to
     * the process-wide PatientListViewModel instance, so every page observing it updates.
     */
    @Subscribe
    fun onEventBus(event: Event<*>) {
        // 收到该事件后重新加载患者列表数据
        if (event.code == EventConstant.REFRESH_PATIENT) {
            PatientListViewModel.getPatientListViewModelInstance().initData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root gets top padding equal to the status-bar height, pushing its content below the
        // status bar.
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.rootStatusBar) as CoordinatorLayout)
            .setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)
        EventPoster.postSticky(this)
        (findCachedView(R.id.tv_search) as AppCompatImageView).setOnClickListener(this)
        (findCachedView(R.id.tv_qfxx) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.tv_yqhz) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.tv_group_manager) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.rl_sm_patient) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.rl_net_patient) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.card_active_patient) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.card_archive_patient) as LinearLayout).setOnClickListener(this)


        (findCachedView(R.id.rl_remind_patient) as LinearLayout).setOnClickListener {
            // The reminder picker receives a Task carrying only the fixed id set below. This
            // listener bypasses onClick, so neither the delegate nor the navigation gate applies
            // to it.
            val postcard = Router.getInstance().buildPostcard("/doctor2/module/patient/SelectPatientForRemeberActivity")
            val task = Task()
            // 提醒任务提醒 id
            task.taskId = 10001
            postcard.withParcelable("taskInfo", task).navigation(requireActivity())
        }

        (findCachedView(R.id.viewpager) as ViewPager2).apply {
            // Turning off state saving keeps ViewPager2 from saving and restoring its own state.
            // offscreenPageLimit 2 keeps both pages built, so switching tabs does not recreate
            // them.
            isSaveEnabled = false
            adapter = PatientPagerAdapter(this@PatientManageFragment)
            offscreenPageLimit = 2
            registerOnPageChangeCallback(pageChangeCallback)
        }

        val mm = CommonNavigator(requireContext()).apply {
            // isAdjustMode spreads the titles evenly across the strip width.
            isAdjustMode = true
            adapter = createNavigatorAdapter()
        }
        (findCachedView(R.id.indicator) as MagicIndicator).apply {
            navigator = mm
        }
        // Binding feeds pager scroll and selection into the indicator. Together with the title
        // click listener, this keeps both in step in either direction.
        MagicIndicatorHelper.bind(
            findCachedView(R.id.indicator) as MagicIndicator,
            findCachedView(R.id.viewpager) as ViewPager2
        )

        // 网上患者数角标
        PatientListViewModel.getPatientListViewModelInstance().patientNetCountLiveData.observe(
            viewLifecycleOwner
        ) { integer: Int? -> updateNetBadge(integer ?: 0) }

        // The network badge above treats a null count as 0 and hides itself. The two observe calls
        // connect the view model's UI tasks and progress display to this fragment and uiHelper.
        userViewModel.observeUITask(this)
        userViewModel.observeProgress(this, uiHelper)
        // Nothing happens when the info or its invUrl is null. Otherwise the relative invUrl
        // becomes a full API URL, shown in a new DoctorQRCodeWidget tagged with the page name.
        userViewModel.qrCodeInfo.observe(viewLifecycleOwner) { v2: DoctorQrCodeInfo.V2? ->
            val invUrl = v2?.invUrl ?: return@observe
            val widget = DoctorQRCodeWidget(activity!!)
            widget.loadQrCode(ApiHosts.getApiUrl(invUrl), "患者管理")
        }

        userViewModel.loadDoctorInfo(false)

        delegate?.onViewCreated()

        // The actuator shows loading when it starts and hides it in onFinally, whatever the
        // outcome. On success, an absent unRemindCount counts as 0. A count of 0 or below hides
        // the reminder badge, and for example 3 shows "3".
        patientViewModel.remindActuator.observe(viewLifecycleOwner) {
            // The view lifecycle owner is no BaseView, so the loading is toggled here as before.
            onStart { showLoading("") }
            onFinally { hideLoading() }
            onSuccess {
                val unRemindCount = it.unRemindCount ?: 0
                (findCachedView(R.id.tv_remind_patient) as RTextView).text = "$unRemindCount"
                (findCachedView(R.id.tv_remind_patient) as RTextView).visibility = if (unRemindCount <= 0) View.GONE else View.VISIBLE
            }
        }

        refreshMetricsView()
    }

    /**
     * Ends the page timer started in onFragmentResume, tagging the report with bottomTabName as
     * its source.
     */
    override fun onFragmentPause() {
        if (pendingReport) {
            AnalyticsTracker.trackTimerEnd(requireActivity(), "patientManage_HY_Doc", "page_name", "患者管理", "source", bottomTabName)
            pendingReport = false
        }
    }

    /**
     * Each resume reloads the shared patient list, the scan badge and the reminder count. The host
     * must be MainActivityV2, and the page timer starts only when its tab index 1 is current.
     * Metrics reload here only in debug mode, for accounts DebugUtils does not mark as test
     * accounts.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        PatientListViewModel.getPatientListViewModelInstance().initData()
        loadScanCount()

        val tabStripBar = (requireActivity() as MainActivityV2).findViewById<TabStripView>(R.id.navigateTabBar)
        if (tabStripBar.currentSelectedTab == 1) {
            AnalyticsTracker.trackTimerStart(requireActivity(), "patientManage_HY_Doc")
            pendingReport = true
        }
        delegate?.onShow()
        patientViewModel.queryRemindInfo()

        if (DebugUtils.isDebugMode() && !DebugUtils.isTestAccount()) {
            loadMetrics()
        }
    }

    /**
     * A positive count shows the scan badge with text "+N", so 5 gives "+5". Zero or a negative
     * count hides it, and the !! calls require the view to exist.
     */
    private fun updateSmBadge(count: Int) {
        if (count > 0) {
            findCachedView(R.id.tv_sm_num)!!.visibility = View.VISIBLE
            findCachedView(R.id.tv_sm_num)!!.findViewById<TextView>(R.id.tv_sm_num_text)?.text = formatBadgeText(count)
        } else {
            findCachedView(R.id.tv_sm_num)!!.visibility = View.GONE
        }
    }

    /**
     * Same rule for the network badge. Its container holds a text view with the same inner id as
     * the scan badge, so the same lookup works.
     */
    private fun updateNetBadge(count: Int) {
        if (count > 0) {
            findCachedView(R.id.tv_net_num)!!.visibility = View.VISIBLE
            findCachedView(R.id.tv_net_num)!!.findViewById<TextView>(R.id.tv_sm_num_text)?.text = formatBadgeText(count)
        } else {
            findCachedView(R.id.tv_net_num)!!.visibility = View.GONE
        }
    }

    /**
     * Posts the current user id and reads scanCodeCount from the reply, where a missing or
     * non-numeric value becomes 0 and hides the badge. On an error, or an empty or non-ok reply,
     * the badge keeps its earlier state. tag(this) labels the request with this fragment.
     */
    fun loadScanCount(){
        val jsonBody = JsonObjectBuilder().apply {
            addString("doctorOperatorId", UserManager.getInstance().user.userId)
        }
        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorPatientRelInfo/countSufferer"))
            .upJson(jsonBody.toString())
            .tag(this)
            .execute(object : GCallback<BizContainer<JsonObject>>(null, true) {
                override fun onGSuccess(data: GResponse<BizContainer<JsonObject>>?) {
                    if (data != null && data.isOk() && !data.data.data.isNullOrEmpty()) {
                        val jsonObject = data.data.data!!
                        updateSmBadge((jsonObject["scanCodeCount"] as? Number)?.toInt() ?: 0)
                    }
                }
                override fun onGError(code: Int, msg: String) {
                    super.onGError(code, msg)
                }
                override fun onGFinish() {
                    super.onGFinish()
                }
            })
    }

    private fun formatBadgeText(count: Int): String = "+$count"

    private fun clearViewCache() { viewCache.clear() }
    private fun findCachedView(id: Int): View? {
        // Returns the cached view, or else looks it up in the current view and caches it. Before
        // the view exists or after it is gone, the result is null. A missing id is not cached, so
        // it is looked up again next time.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    // 按开关显示核心指标区域，更新时间先显示为昨天，再请求指标数据
    private fun refreshMetricsView() {
        // Subtracting a day through Calendar handles month and year rollover, so the first of a
        // month shows the last day of the previous month.
        val isDebug = DebugUtils.isDebugMode()
        (findCachedView(R.id.ll_core_metrics) as ConstraintLayout).visibility = if (isDebug) View.VISIBLE else View.GONE
        (findCachedView(R.id.card_active_patient) as LinearLayout).visibility = if (isDebug) View.VISIBLE else View.GONE
        (findCachedView(R.id.card_archive_patient) as LinearLayout).visibility = if (isDebug) View.VISIBLE else View.GONE
        (findCachedView(R.id.tv_patient_count) as TextView).visibility = if (isDebug) View.VISIBLE else View.GONE
        (findCachedView(R.id.tv_metrics_update) as TextView).visibility = if (isDebug) View.VISIBLE else View.GONE

        val calendar = Calendar.getInstance(Locale.CHINA)
        calendar.time = Date()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        (findCachedView(R.id.tv_metrics_update) as TextView).text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time) + " 更新"

        loadMetrics()
    }

    // 工作台页存在时，按医生状态决定能否进入患者相关页面
    private fun canNavigateToPatientPages(): Boolean {
        // The host must be MainActivityV2. If the bar holds no fragment under the "/main/home"
        // key, every gated button is blocked. Otherwise the answer comes from checkDoctorStatus on
        // the user view model.
        val tabStripBar: TabStripView =
            (requireActivity() as MainActivityV2).findViewById(R.id.navigateTabBar)
        val fragment: WorkFragment? =
            tabStripBar.getFragment("/main/home") as WorkFragment?

        if (fragment != null) {
            return userViewModel?.checkDoctorStatus()!!
        }

        return false
    }

    private fun loadMetrics() {
        val jsonBody = JsonObjectBuilder().apply {
            // The doctor id comes from the loaded doctor info when it is positive, otherwise from
            // the user record. optId carries the user id only in debug mode.
            val doctorId = UserManager.getInstance().doctorInfo.doctorId.takeIf { it > 0L } ?: UserManager.getInstance().user.doctorId
            add("doctorId", doctorId)
            addString("optId", if (DebugUtils.isDebugMode()) UserManager.getInstance().user.userId else "")
        }
        HttpClient.post(ApiHosts.getApiUrl("/mm-follow-insulin/api/noauth/follow/comment/app/doctor/patient/indicators"))
            .upJson(jsonBody.toString())
            .tag(this)
            .execute(object : GCallback<BizContainer<JsonObject>>(null, true) {
                override fun onGSuccess(data: GResponse<BizContainer<JsonObject>>?) {
                    // Only a non-empty, ok reply updates the views, and any other reply leaves the
                    // earlier numbers and labels in place. Sections missing from the reply come
                    // back from parseMetrics as null and show as 0.
                    if (data != null && data.isOk() && !data.data.data.isNullOrEmpty()) {
                        val metricsData = parseMetrics(data.data.data!!)

                        val activePatientsMonthly = metricsData.activePatientsMonthly
                        val storeRecordPatientsMonthly = metricsData.storeRecordPatientsMonthly

                        val active = (activePatientsMonthly?.value?: 0).toString()
                        val diagnosisCount = (activePatientsMonthly?.diagnosisCount?: 0).toString()
                        val medicationCount = (activePatientsMonthly?.medicationCount?: 0).toString()
                        val storeRecord = (storeRecordPatientsMonthly?.value?: 0).toString()
                        val followUpCount = (storeRecordPatientsMonthly?.followUpCount?: 0).toString()
                        val lossCount = (storeRecordPatientsMonthly?.lossCount?: 0).toString()

                        (findCachedView(R.id.tv_active_patient_count) as TextView).text = formatNumberText(active)
                        (findCachedView(R.id.tv_diagnosis_count) as TextView).text = formatNumberText(diagnosisCount)
                        (findCachedView(R.id.tv_drug_count) as TextView).text = formatNumberText(medicationCount)
                        (findCachedView(R.id.tv_archive_patient_count) as TextView).text = formatNumberText(storeRecord)
                        (findCachedView(R.id.tv_followup_count) as TextView).text = formatNumberText(followUpCount)
                        (findCachedView(R.id.tv_lost_count) as TextView).text = formatNumberText(lossCount)

                        val totalManagedPatients = metricsData.totalManagedPatients ?: 0
                        (findCachedView(R.id.tv_patient_count) as TextView).text = buildCountTitle(totalManagedPatients)
                        val metricsUpdateTime = metricsData.updateTime
                        // A blank update_time falls back to the same previous-day label that
                        // refreshMetricsView sets. Otherwise the server text is shown with the
                        // update suffix.
                        if (metricsUpdateTime.isNullOrBlank()) {
                            val calendar = Calendar.getInstance(Locale.CHINA)
                            calendar.time = Date()
                            calendar.add(Calendar.DAY_OF_YEAR, -1)
                            (findCachedView(R.id.tv_metrics_update) as TextView).text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time) + " 更新"
                        } else {
                            (findCachedView(R.id.tv_metrics_update) as TextView).text = "$metricsUpdateTime 更新"
                        }
                    }
                }

                override fun onGError(code: Int, msg: String) {
                    super.onGError(code, msg)
                }

                override fun onGFinish() {
                    super.onGFinish()
                }
            })
    }

    /**
     * Normalises a raw JSON value: null, JsonObject.NULL and any non-object type become an empty
     * JsonObject, and a Map is wrapped. This means parseMetrics never receives null from here.
     */
    private fun Any?.toJsonObject(): JsonObject {
        if (this == null || this == JsonObject.NULL) return JsonObject()
        return when (this) {
            is JsonObject -> this
            is Map<*, *> -> JsonObject(this as MutableMap<String, Any>)
            else -> JsonObject()
        }
    }

    /**
     * Fills the DTOs by hand, using the same keys as their SerializedName annotations. An empty or
     * missing section gives a null DTO. Missing numbers default to 0, and a missing time defaults
     * to an empty string.
     */
    private fun parseMetrics(jsonObject: JsonObject): IndicatorCoreDTO {
        val activePatientsJsonObject = jsonObject.get("active_patients_monthly").toJsonObject()
        val storeRecordPatientsJsonObject = jsonObject.get("store_record_patients_monthly").toJsonObject()
        // activePatientsMonthlyOjbect
        val activePatientsMonthlyOjbect =
            if (activePatientsJsonObject == null || activePatientsJsonObject.isEmpty()) {
                null
            } else {
                ActivePatientsMonthlyDTO(
                    diagnosisCount = activePatientsJsonObject.getInt("diagnosis_count", 0),
                    medicationCount = activePatientsJsonObject.getInt("medication_count", 0),
                    value = activePatientsJsonObject.getInt("value", 0),
                )
            }
        // storeRecordPatientsMonthlyObject
        val storeRecordPatientsMonthlyObject =
            if (storeRecordPatientsJsonObject == null || storeRecordPatientsJsonObject.isEmpty()) {
                null
            } else {
                StoreRecordPatientsMonthlyDTO(
                    followUpCount = storeRecordPatientsJsonObject.getInt("follow_up_count", 0),
                    lossCount = storeRecordPatientsJsonObject.getInt("loss_count", 0),
                    value = storeRecordPatientsJsonObject.getInt("value", 0),
                )
            }
        return IndicatorCoreDTO(
            activePatientsMonthlyOjbect,
            storeRecordPatientsMonthlyObject,
            jsonObject.getInt("total_managed_patients", 0),
            jsonObject.getString("update_time", "")
        )
    }

    /**
     * Prefers the trimmed userId when it has any non-space characters, then a positive doctorId,
     * else an empty string, which buildDashboardUrl leaves out of the URL. For example, userId "
     * " with doctorId 42 gives "42".
     */
    private fun getDoctorIdentity(): String {
        val user = UserManager.getInstance().user

        return when {
            user.userId?.trim()?.isNotEmpty() == true -> user.userId.trim()
            user.doctorId > 0 -> user.doctorId.toString()
            else -> ""
        }
    }

    /**
     * Non-numeric text is returned unchanged and null becomes "0". Numbers get Chinese-locale
     * digit grouping, so "1234567" becomes "1,234,567".
     */
    private fun formatNumberText(raw: String?): String {
        val value = raw?.toLongOrNull() ?: return raw ?: "0"
        return NumberFormat.getInstance(Locale.CHINA).format(value)
    }

    private fun buildDashboardUrl(detailTab: Int): String {
        // 环境 0 和 3 使用测试看板
        val isTestEnv = GlobalEnv.getEnvModel() == 0
                || GlobalEnv.getEnvModel() == 3
        // Environment models 0 and 3 choose the first base URL, and all others choose the second.
        // The tab index is added under a key that also depends on the environment. doctor_id is
        // added only when getDoctorIdentity returns text.
        val baseUrl = if (isTestEnv) {
            "https://data-stage.example/shareDashboard/STAGE_DASHBOARD_ID"
        } else {
            "https://datam.example/shareDashboard/PROD_DASHBOARD_ID"
        }

        val uriBuilder = Uri.parse(baseUrl)
            .buildUpon()
            .appendQueryParameter("type", "NONE")
            .appendQueryParameter(if (isTestEnv) "详细数据看板" else "selectTab", detailTab.toString())
            .appendQueryParameter("source", "hm")

        val doctorId = getDoctorIdentity()
        if (doctorId.isNotEmpty()) {
            uriBuilder.appendQueryParameter("doctor_id", doctorId)
        }

        return uriBuilder.build().toString()
    }

    /**
     * Gives MbTokenRefresher.ensureMbToken at most 600 ms. If it takes longer, withTimeout cancels
     * the coroutine and the page is not opened. The coroutine belongs to the view lifecycle, so
     * leaving the view also cancels it.
     */
    private fun openPatientDashboardWeb(detailTab: Int) {
        val url = buildDashboardUrl(detailTab)
        viewLifecycleOwner.lifecycleScope.launch {
            withTimeout(600L) {
                MbTokenRefresher.ensureMbToken()
            }
            WebActivityV2.start(requireContext(), url, false)
        }
    }

    /**
     * Bolds the formatted number and enlarges it by 8% inside the sentence. For 1234, the text
     * "1,234" starts at index 4 of the full string, so both spans cover characters 4 to 9.
     */
    private fun buildCountTitle(count: Int): CharSequence {
        val countText = NumberFormat.getInstance(Locale.CHINA).format(count)
        val fullText = "共管理 $countText 位患者"
        val start = fullText.indexOf(countText)
        return SpannableString(fullText).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, start + countText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.08f), start, start + countText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    companion object {
        /**
         * Lives in the companion, so all instances share one value. setBottomTabValue sets it from
         * outside, onFragmentPause reads it as the report source, and onDestroyView resets it.
         */
        private var bottomTabName = "底部Tab"
        fun setBottomTabValue(value: String) {
            bottomTabName = value
        }
    }

    /**
     * Holds the parsed metrics. Every field is nullable with a default, and loadMetrics shows any
     * null number as 0.
     */
    private data class IndicatorCoreDTO(
        @SerializedName("active_patients_monthly")
        val activePatientsMonthly: ActivePatientsMonthlyDTO? = null,
        @SerializedName("store_record_patients_monthly")
        val storeRecordPatientsMonthly: StoreRecordPatientsMonthlyDTO? = null,
        @SerializedName("total_managed_patients")
        val totalManagedPatients: Int? = 0,
        @SerializedName("update_time")
        val updateTime: String? = ""
    )

    /**
     * The monthly archived-patient section: value is the headline count, shown next to the
     * follow-up and loss counts.
     */
    private data class StoreRecordPatientsMonthlyDTO(
        @SerializedName("follow_up_count")
        val followUpCount: Int? = 0,
        @SerializedName("loss_count")
        val lossCount: Int? = 0,
        @SerializedName("value")
        val value: Int? = 0
    )

    /**
     * The monthly active-patient section: value is the headline count, shown next to the diagnosis
     * and medication counts.
     */
    private data class ActivePatientsMonthlyDTO(
        @SerializedName("diagnosis_count")
        val diagnosisCount: Int? = 0,
        @SerializedName("medication_count")
        val medicationCount: Int? = 0,
        @SerializedName("value")
        val value: Int? = 0
    )
}
