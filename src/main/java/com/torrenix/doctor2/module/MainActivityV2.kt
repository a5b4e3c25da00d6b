/*
 * Hosts the main screen of the doctor app: a bottom tab bar with work, patient, disease center and
 * "me" fragments, where the disease center tab is added only outside debug mode. The "mainTab"
 * extra chooses the tab, both at creation and when a new intent arrives, and a "routerUri" extra
 * can also join a disease center or open a uni-app page. Tapping the disease center tab reloads
 * the center list, and the observer in initData then either switches tabs or opens the joined
 * center's page. A uni-app event listener opens native web, meeting list and replay screens.
 * onResume forces a return to login unless the user is logged in.
 */
package com.torrenix.doctor2.module

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.comm.vm.UserViewModel
import com.torrenix.doctor2.module.diseaseCenter.DiseaseCenterFragment
import com.torrenix.doctor2.module.diseaseCenter.vm.DiseaseCenterVM
import com.torrenix.doctor2.module.education.MeetingListActivity
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo
import com.torrenix.doctor2.module.education.vm.EducationMeetingViewModel
import com.torrenix.doctor2.module.moments.DoctorMomentsFragment
import com.torrenix.doctor2.module.patient.PatientManageFragment
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ForceOfflineManager
import com.torrenix.doctor2.module.work.ui.conversation.message.MainMessageHolder
import com.torrenix.doctor2.permission.PrivacyAgreementViewModel
import com.torrenix.doctor2.utils.ext.toJsonObject
import com.torrenix.jpush.JPushStarter
import com.torrenix.library.uni.UniEventDispatcher
import com.torrenix.library.utils.log.XLogHelper
import com.torrenix.library.views.TabStripView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.imsdk.manager.BaseManager
import com.tencent.qcloud.tim.uikit.TUIKitImpl
import io.agora.education.classroom.ReplayActivity
import app.bootstrap.CrashReporter
import app.bootstrap.WebEngineInitializer
import app.chat.push.ImPushManager
import app.common.EventPoster
import dalsavex.helper.DalsaVexHelper
import debug.DebugUtils
import java.net.URLEncoder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/doctor2/MainActivityV2")
class MainActivityV2 : MultiActivity() {
    /**
     * Set through setCurrentTab from the tab listener; a tap on the disease center tab never
     * updates it, because that tap only reloads the center list.
     */
    private var currentTab = 0  //当前显示的tab
    /**
     * Holds the "code" query parameter taken from a routerUri that contains joinDiseaseKey, and is
     * passed on to joinCenter.
     */
    private var diseaseCode: String? = null
    /**
     * handleMainTab looks for this substring in routerUri to choose between joining a center and
     * opening the uri as a uni-app page.
     */
    private val joinDiseaseKey = "joinDisease"
    private val userViewModel by viewModels<UserViewModel>()
    private val privacyViewModel by viewModels<PrivacyAgreementViewModel>()
    /**
     * Receives the lifecycle name and intent both in IntialComponent ("onCreate") and in
     * onNewIntent.
     */
    private val pushStarter = JPushStarter()
    private val diseaseCenterViewModel by viewModels<DiseaseCenterVM>()
    private val educationViewModel by viewModels<EducationMeetingViewModel>()

    /**
     * Wires the center list observer once at startup, so every later loadCenterList call,
     * including those made from tab taps, reaches the branch below.
     */
    private fun initData() {
        //专病中心
        diseaseCenterViewModel.centerListRequest.observe(this, false) {
            onSuccess { data ->
                val diseaseCenterModel = data.list?.find {
                    it.isJoin == true
                }
                val code = diseaseCenterModel?.code ?: ""
                // Only results whose request tag is the Boolean true act here; any other tag,
                // including null, ignores the result.
                if ((diseaseCenterViewModel.centerListRequest.tag as? Boolean) == true) {
                    if (code.isEmpty()) {
                        //未加入专病中心，切换到第三个tab
                        findViewById<TabStripView>(R.id.navigateTabBar)?.setCurrentSelectedTab(2)
                    } else {
                        //跳转到专病
                        val encode = URLEncoder.encode(code)
                        UniSdkHelper.openUniApp(
                            this@MainActivityV2,
                            "pages/specialDisease/index?code=$encode&isFirstJoin=0"
                        )
                    }
                }
            }
        }
        // The same debug flag that hides the disease center tab also skips the CA type check.
        if (!DebugUtils.isDebugMode()) {
            DalsaVexHelper.checkCaType(this)
        }
    }

    /**
     * Reads the global developer option ALWAYS_FINISH_ACTIVITIES, defaulting to 0, so any nonzero
     * value means activities are destroyed as soon as they leave the screen. When it is on, a
     * dialog offers to open developer settings and an error report is sent. Because onResume calls
     * this, the dialog and the report repeat on every resume while the setting stays on.
     */
    private fun checkAlwaysFinishSetting() {
        val alwaysFinishSetting = Settings.Global.getInt(
            contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0
        )
        if (alwaysFinishSetting != 0) {
            SweetAlertDialog.Builder(this)
                .setMessage("由于您已开启'不保留活动',可能导致部分功能无法正常使用." + "我们建议您点击左下方'设置'按钮,在'开发者选项'中关闭'不保留活动'功能.")
                .setNegativeButton("取消") { dialog, _, _ ->
                }
                .setPositiveButton("去设置") { dialog, _, _ ->
                    startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
                    CrashReporter.reportErrorWithCause(
                        "checkAlwaysFinish",
                        "点击去设置"
                    )
                }
                .show()
            // Sent as soon as the dialog is shown, whichever button is pressed later; the positive
            // button sends a second report.
            CrashReporter.reportErrorWithCause(
                "checkAlwaysFinish",
                UserManager.getInstance().user.phone + "当前已开启不保留活动"
            )
        } else {
            XLogHelper.d("checkAlwaysFinish", "当前未开启不保留活动！")
        }
    }

    /**
     * Tab positions follow the order of addTab calls: work is 0, patients 1, disease center 2 and
     * "me" 3; in debug mode "me" moves to position 2.
     */
    private fun initNavigateBar() {
        findViewById<TabStripView>(R.id.navigateTabBar)?.let { tabBar ->
            tabBar.setSelectedTabTextColor(Color.RED)
            tabBar.addTab(
                WorkFragment::class.java, TabStripView.TabInfo(
                    R.drawable.v2_tab_work_off,
                    R.drawable.v2_tab_work_on,
                    "工作台",
                    "/main/home"
                ), 1
            )
            tabBar.addTab(
                PatientManageFragment::class.java,
                TabStripView.TabInfo(
                    R.drawable.tab_patient_off,
                    R.drawable.tab_patient_on,
                    "患者管理",
                    "/main/patient"
                ), 1
            )
            if (!DebugUtils.isDebugMode()) {
                tabBar.addTab(
                    DiseaseCenterFragment::class.java,
                    TabStripView.TabInfo(
                        R.drawable.v2_tab_doctor_disease_off,
                        R.drawable.v2_tab_doctor_disease_on,
                        getString(R.string.string_disease_center),
                        "/main/moments"
                    ), 1
                )
            }
            tabBar.addTab(
                MineFragment::class.java,
                TabStripView.TabInfo(
                    R.drawable.v2_tab_mine_off,
                    R.drawable.v2_tab_mine_on,
                    "我",
                    "/main/mine"
                ), 1
            )
            tabBar.setTabSelectListener(object : TabStripView.OnTabSelectListener {
                override fun onTabSelected(holder: TabStripView.TabHolder) {
                    // Position 1 is the patient tab in both modes, so the source recorded here is
                    // "底部Tab" (bottom tab) for taps on that tab.
                    if (holder.position == 1) {
                        //用于记录封面点Tab来源
                        PatientManageFragment.setBottomTabValue("底部Tab")
                    }
                    // The disease center tab is recognised by its title text, not its position, so
                    // this works only while the string_disease_center resource reads exactly
                    // "专病中心".
                    if (holder.titleView.text == "专病中心") {
                        diseaseCenterViewModel.loadCenterList(true, true) //依然刷新 -- 跳转专病页面根据返回结果
                    } else {
                        setCurrentTab(holder.position)
                    }
                    // 埋点
                    if (holder.titleView.text == "我") {
                        sendSensorsData(
                            "TabClick_HY_Doc",
                            "tab_name",
                            holder.titleView.text.toString(),
                            "tab_id",
                            4
                        )
                    } else {
                        sendSensorsData(
                            "TabClick_HY_Doc",
                            "tab_name",
                            holder.titleView.text.toString(),
                            "tab_id",
                            holder.position + 1
                        )
                    }
                }

                // A reselect runs the same reload-or-record logic and tracking as a first
                // selection.
                override fun onTabReSelected(holder: TabStripView.TabHolder) {
                    if (holder.titleView.text == "专病中心") {
                        diseaseCenterViewModel.loadCenterList(
                            true,
                            true
                        )    //依然刷新 -- 跳转专病页面根据返回结果
                    } else {
                        setCurrentTab(holder.position)
                    }
                    // 埋点
                    if (holder.titleView.text == "我") {
                        sendSensorsData(
                            "TabClick_HY_Doc",
                            "tab_name",
                            holder.titleView.text.toString(),
                            "tab_id",
                            4
                        )
                    } else {
                        sendSensorsData(
                            "TabClick_HY_Doc",
                            "tab_name",
                            holder.titleView.text.toString(),
                            "tab_id",
                            holder.position + 1
                        )
                    }
                }

                override fun onTabClickEnd(holder: TabStripView.TabHolder?): Boolean {
                    return false
                }
            })
            // With an intent, tab choice is left to handleMainTab, which does nothing when
            // "mainTab" is missing; tab 0 is selected explicitly only when intent is null.
            intent?.let {
                val mainTab = it.getStringExtra("mainTab")
                handleMainTab(mainTab, it)
            } ?: run { tabBar.setCurrentSelectedTab(0) }
        }
        //专病中心添加（今日直播 回看）跳转原生页面的方法回调
        UniEventDispatcher.addUniEventListener(this) {
            setInvokeCallback { nsSpace, code, args, kit ->
                //专病中心打开webView
                if (code == "pushWeb") {
                    // args is parsed as a JSON object; "isHiddenNavBar" is passed as the
                    // useH5Title flag, and url is resolved through ApiHosts before the web page
                    // opens.
                    val json = JSON.parseObject(args.toString())
                    val url = json.getString("url")
                    val useH5Title = json.getBoolean("isHiddenNavBar")
                    WebActivityV2.start(getContext(), ApiHosts.getMAiCenterUrl(url), useH5Title)
                }
                // 埋点事件上报
                if (code == "sendTrackEvent") {
                    // The event's params are turned back into text and parsed into an
                    // org.json.JSONObject, the type that the SensorsData track call takes.
                    val toJsonObject = args.toJsonObject()
                    val eventName = toJsonObject["eventName"].asString
                    val asJsonObject = toJsonObject["params"]
                    SensorsDataAPI.sharedInstance()
                        .track(eventName, org.json.JSONObject(asJsonObject.toString()))
                }

                //今日直播
                if (code == "liveList") {
                    val json = JSON.parseObject(args.toString())
                    val centerId = json.getString("centerId")
                    val centerName = json.getString("centerName")
                    // Opens the meeting list as a non-speaker view, titled with the center name
                    // and filtered by centerId.
                    val bundle = Bundle().apply {
                        putBoolean("isMasterSpeaker", false)
                        putString("title", centerName)
                        putBoolean("isFromDisease", true)
                        putString("centerId", centerId)
                    }
                    gStartActivity(MeetingListActivity::class.java, bundle)
                }
                //进入回放
                if (code == "liveDetail") {
                    val json = JSON.parseObject(args.toString())
                    val meetingId = json.getString("meetingId")
                    val classId = json.getString("categoryId")
                    val centerName = json.getString("centerName")
                    // A null or empty categoryId is sent as an empty string.
                    val classIdStr = if (classId.isNullOrEmpty()) "" else classId
                    educationViewModel.enterMeeting(meetingId, classIdStr, centerName, true)
                    // The callback is set right after enterMeeting and opens the replay screen
                    // with this call's centerName once playback info arrives.
                    educationViewModel.setPlaybackCallback {
                        openReplay(this@MainActivityV2, centerName, it)
                    }
                }
            }
        }
    }

    /**
     * Puts the code into the query unchanged, so callers must pass an already encoded value;
     * initData, by contrast, URL-encodes its code itself.
     */
    fun openSpecialDisease(base64Code: String) {
        UniSdkHelper.openUniApp(this, "pages/specialDisease/index?code=$base64Code&isFirstJoin=0")
    }

    fun setCurrentTab(tab: Int) {
        currentTab = tab
    }

    /**
     * Order matters here: the layout must be set before initNavigateBar looks up the tab bar, and
     * the tab bar exists before initData's observer can switch tabs. SDK_INIT is posted only when
     * the IM manager reports that it is not yet initialised.
     */
    override fun IntialComponent(savedInstanceState: Bundle) {
        // Registration lets onEventBus receive events, including AUTH_INVALID, which logs out and closes
        // this screen.
        super.registerAutoEventBus()
        super.IntialComponent(savedInstanceState)
        WebEngineInitializer.initX5Engine(application)
        if (!BaseManager.getInstance().isInited) {
            EventPoster.postCode(EventConstant.SDK_INIT)
        }
        setContentView(R.layout.activity_main_layout)
        userViewModel.observeUITask(this)
        userViewModel.observeProgress(this, mUIHelper)
        pushStarter.process("onCreate", this, intent)
        initNavigateBar()
        // Logs SensorsData in with the current userId, or logs it out when there is no user or the
        // id is empty, so events are not tied to an earlier user.
        if (UserManager.getInstance().user != null && !TextUtils.isEmpty(UserManager.getInstance().user.userId)) {
            SensorsDataAPI.sharedInstance().login(UserManager.getInstance().user.userId)
        } else {
            SensorsDataAPI.sharedInstance().logout()
        }
        initData()
        //消息分发实例初始化
        ImPushManager.advancedMessageDispatcher.addHandler(MainMessageHolder(this))
        ForceOfflineManager.getInstance().onSessionStarted()
    }

    /**
     * If nonRoot is false and this activity is not the task root, returns false without moving
     * anything; otherwise the platform call decides. The back key passes true, so it always
     * reaches the platform call.
     */
    override fun moveTaskToBack(nonRoot: Boolean): Boolean {
        return if (!nonRoot && !this.isTaskRoot) {
            false
        } else {
            super.moveTaskToBack(nonRoot)
        }
    }

    /**
     * Passes results on to the tab bar through its handleActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<TabStripView>(R.id.navigateTabBar)?.let {
            it.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands TUIKit the application context rather than the activity, so it does not keep a
        // reference to this screen.
        TUIKitImpl.setAppContext(applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // APP_ONDESTROY is posted each time this activity is destroyed, whatever the reason.
        EventPoster.postCode(EventConstant.APP_ONDESTROY)
        DebugUtils.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: Event<*>) {
        // Only AUTH_INVALID is handled: the user is logged out, debug tools are released and the
        // screen closes; every other event code is ignored.
        if (event.code == EventConstant.AUTH_INVALID) {
            UserManager.getInstance().logoutAndCleanup(this)
            DebugUtils.release()
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back sends the whole task to the background instead of finishing this screen, and
        // returns true to consume the key.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        pushStarter.process("onNewIntent", this, intent)
        val mainTab = intent.getStringExtra("mainTab")
        handleMainTab(mainTab, intent)
    }

    /**
     * Matching uses contains and the first branch that matches wins; for example
     * "/main/patient?from=x" selects the patient tab. Both "/main/moments" and
     * "/main/diseaseCenter" select DiseaseCenterFragment. A null or empty mainTab changes nothing.
     */
    fun handleMainTab(mainTab: String?, intent: Intent) {
        if (!mainTab.isNullOrEmpty()) {
            findViewById<TabStripView>(R.id.navigateTabBar)?.let { tabBar ->
                when {
                    mainTab.contains("/main/home") -> {
                        tabBar.setCurrentSelectedTabByFragmentClass(WorkFragment::class.java)
                    }

                    mainTab.contains("/main/patient") -> {
                        //用于记录封面点Tab来源
                        PatientManageFragment.setBottomTabValue(intent.getStringExtra("from") ?: "")
                        tabBar.setCurrentSelectedTabByFragmentClass(PatientManageFragment::class.java)
                    }

                    mainTab.contains("/main/moments") -> {
                        PatientManageFragment.setBottomTabValue(intent.getStringExtra("from") ?: "")
                        tabBar.setCurrentSelectedTabByFragmentClass(DiseaseCenterFragment::class.java)
                    }

                    mainTab.contains("/main/mine") -> {
                        tabBar.setCurrentSelectedTabByFragmentClass(MineFragment::class.java)
                    }

                    mainTab.contains("/main/diseaseCenter") -> {
                        tabBar.setCurrentSelectedTabByFragmentClass(DiseaseCenterFragment::class.java)
                        // Without a routerUri the method returns here, after the tab switch.
                        val routerUri = intent.getStringExtra("routerUri") ?: return
                        // For example, a routerUri with "joinDisease" and "code=X" in its query
                        // sets diseaseCode to "X" and calls joinCenter("X", 0); if the code
                        // parameter is missing, an empty string is sent.
                        if (routerUri.contains(joinDiseaseKey)) {
                            diseaseCode = Uri.parse(routerUri).getQueryParameter("code")
                            diseaseCenterViewModel.joinCenter(diseaseCode ?: "", 0)
                        } else {
                            // Posted 100 ms later on the tab bar's queue, so the uni-app page
                            // opens after the tab selection above has been handled.
                            tabBar.postDelayed({ openRouterUri(this, routerUri) }, 100)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Permission results are passed to the tab bar's handlePermissionResult.
        findViewById<TabStripView>(R.id.navigateTabBar)?.let {
            it.handlePermissionResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Both isLogin and isNewLogin must be true to stay on this screen; otherwise the user is
        // logged out, the login screen opens and this activity finishes. On success, both checks
        // run again on every resume.
        if (UserManager.getInstance().user.isLogin && UserManager.getInstance().user.isNewLogin) {
            checkAlwaysFinishSetting()
            privacyViewModel.checkSignStatus(this)
        } else {
            UserManager.getInstance().logout2()
            Router.getInstance().openLogin(this)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<TabStripView>(R.id.navigateTabBar)?.let {
            // Writes the tab bar's state into outState after the base class saves its own.
            it.saveState(outState)
        }
    }

    companion object {
        /**
         * Called from the postDelayed lambda in handleMainTab to open routerUri as a uni-app page.
         */
        private fun openRouterUri(activity: MainActivityV2, routerUri: String) {
            UniSdkHelper.openUniApp(activity, routerUri)
        }
    }

    /**
     * Looks up the tab bar by id; the declared return type is non-null.
     */
    fun getNavigateTabBar(): TabStripView = findViewById(R.id.navigateTabBar)
}

//回放
private fun openReplay(
    activity: MainActivityV2, courseName: String?, playbackInfo: PBMeetingInfo
) {
    // Puts the playback info in a nested bundle under "bundle_data" with the key "meeting_info",
    // and passes the center name as a separate "centerName" extra.
    val intent = Intent(activity.getContext(), ReplayActivity::class.java)
    val bundle = Bundle().apply {
        putSerializable("meeting_info", playbackInfo)
    }
    intent.putExtra("bundle_data", bundle)
    intent.putExtra("centerName", courseName)
    activity.getContext().startActivity(intent)
}
