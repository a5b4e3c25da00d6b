/*
 * Hosts the patient conversation list, whose ViewPager2 pages are shown as the status tabs in
 * statusLabels. It subscribes to the event bus in initView and adds an IM connection listener in
 * onInitialization, and onDestroy removes both. The IM listener turns connect callbacks into a
 * connecting flag that connectionState publishes. Page changes, onPause and onResume send the same
 * consultation analytics event, with or without the tab name. A hidden triple tap on the title
 * offers to upload the logs, and a forced-offline event resets the accept status through the
 * delegate.
 */
package com.torrenix.doctor2.module.work.ui

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.annotation.GJDelegate
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.sharevm.ShareInquiryViewModel
import com.torrenix.doctor2.utils.ext.uploadLogs
import com.torrenix.employ.helper.delegate.EmployConversationDelegate
import com.torrenix.employ.helper.delegate.impl.EmptyDelegateImpl
import com.torrenix.ludekang.view.ConversationListView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.mars.xlog.Log
import com.tencent.qcloud.tim.uikit.gjimmanage.GJImClientManager
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMEventListener
import debug.DebugUtils
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import org.greenrobot.eventbus.EventBus as EventHub
import analytics.AnalyticsTracker
import app.common.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@GJDelegate(
    community = EmptyDelegateImpl::class,
    employ = EmployConversationDelegate::class,
    lutekang = EmptyDelegateImpl::class
)
@Route(path = "/work/chatlist")
class ConversationListActivity : BaseActivity() {
    companion object {
    }

    @JvmField
    var delegate: ActivityDelegate? = null

    private var filterEnabled: Boolean = false
    private var currentPos: Int = 0
    private var inForeground: Boolean = false
    private val shareInquiryViewModel by lazy { ShareInquiryViewModel.obtain(this) }
    /**
     * True while the IM client is connecting or after a failed connect, and false once it is
     * connected.
     */
    val connectionState = MutableLiveData<Boolean>()
    private var imConnecting: Boolean = false
    private val imListener = object : IMEventListener() {
        override fun onConnectFailed() {
            super.onConnectFailed()
            updateImConnection(true)
        }

        override fun onConnected() {
            super.onConnected()
            updateImConnection(false)
        }

        override fun onConnecting() {
            super.onConnecting()
            updateImConnection(true)
        }
    }

    private val pendingStatuses = arrayListOf("待处理", "处理中", "已结束")
    /**
     * The list is indexed by pager position, so its order must follow the order of the pages.
     */
    val statusLabels = listOf("待处理", "进行中", "已结束")
    /**
     * -1 means no page has been selected yet, and onPageSelected and onPause both check for it.
     */
    var currentTabPos: Int = -1

    private fun updateImConnection(value: Boolean) {
        if (GlobalEnv.isDebug()) {
            // In debug builds a toast also shows the change.
            ToastUtils.showToast(this@ConversationListActivity, if (value) "IM连接中..." else "IM连接成功")
        }
        connectionState.value = value
        imConnecting = value
    }

    override fun getLayoutId(): Int = R.layout.activity_conversation_list

    override fun initData(savedInstanceState: Bundle) {
        // Falls back to false when the restored bundle has no "filter" entry.
        filterEnabled = savedInstanceState.getBoolean("filter", false)
    }

    override fun initView(savedInstanceState: Bundle) {
        EventHub.getDefault().register(this)
        // The starting tab comes from the intent extra, with 0 when the extra is missing, and is
        // given to the list view as curPos.
        currentPos = getIntent().getIntExtra("currentPos", 0)
        findViewById<TextView>(R.id.tv_consult_setting).setOnClickListener { view ->
            gStartActivity(ConsultationSetActivity::class.java)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Three taps on the title within two seconds offer to upload the logs
        findViewById<TextView>(R.id.tv_title).setOnClickListener(object : View.OnClickListener {
            // Holds the times of the last three taps, oldest first, and starts with zeros.
            var mHits = LongArray(3)
            override fun onClick(v: View) {
                // Shifts the taps one slot to the left, dropping the oldest, so the new tap goes
                // in the last slot.
                System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
                mHits[mHits.size - 1] = SystemClock.uptimeMillis()
                // For example, taps at 1000, 1800 and 2500 ms put 1000 in slot 0, and 1000 ≥ 2500
                // − 2000 = 500, so the dialog opens. If the first tap was at 400, 400 < 500 and
                // nothing opens.
                if (mHits[0] >= SystemClock.uptimeMillis() - 2000) {
                    SweetAlertDialog.Builder(this@ConversationListActivity)
                        .setTitle("上传日志")
                        .setMessage("确认要上传日志么？")
                        .setPositiveButton("确认") { sweetAlertDialog, which, config ->
                            Log.appenderClose()
                            this@ConversationListActivity.uploadLogs()
                        }
                        .setNegativeButton("取消") { sweetAlertDialog, which, config -> }
                        .show()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        val conversationListView = findViewById<View>(R.id.conversationView) as ConversationListView
        conversationListView.initDeferred()
        conversationListView.curPos = currentPos

        conversationListView.mConversationViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Reports the tab that was selected before this change and only then stores the new
            // position. Switching from 0 to 2 sends tab "待处理". The first selection, while the
            // position is still -1, sends the event without a tab.
            override fun onPageSelected(position: Int) {
                if (currentTabPos >= 0) {
                    AnalyticsTracker.trackEvent(getContext(), "PatientConsultation_HY_Doc", "source", "工作台", "tab", statusLabels.get(currentTabPos))
                    AnalyticsTracker.track(getContext(), "PatientConsultation_HY_Doc")
                } else {
                    AnalyticsTracker.track(getContext(), "PatientConsultation_HY_Doc")
                }
                currentTabPos = position
            }
        })
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        delegate?.setupView()
    }

    override fun onDestroy() {
        EventHub.getDefault().unregister(this)
        GJImClientManager.getInstance().removeEventListener(imListener)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventBus(event: Event<*>) {
        // Only a delegate that is an EmployConversationDelegate gets its accept status reset to 0.
        // For any other delegate, or none, the event is ignored.
        if (event.code == EventConstant.FORCE_OFFLINE) {
            val requirePriceDelegate = delegate as? EmployConversationDelegate
            requirePriceDelegate?.updateAcceptStatus(0)
        }
    }

    protected override fun onInitialization(savedInstanceState: Bundle) {
        setStatusBarColor(com.torrenix.doctor.R.color.white)
        DebugUtils.init(this)
        // Pairs with removeEventListener in onDestroy, so the listener is not left on the shared
        // client manager.
        GJImClientManager.getInstance().addEventListener(imListener)
    }

    override fun onPause() {
        super.onPause()
        if (currentTabPos < 0) {
            // If no page has been selected yet, tab 0 is assumed so the label lookup below never
            // uses -1.
            currentTabPos = 0
        }
        // Pause sends the event with the current tab name, while onResume sends it without one.
        AnalyticsTracker.trackEvent(getContext(), "PatientConsultation_HY_Doc", "source", "工作台", "tab", statusLabels.get(currentTabPos))
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.track(getContext(), "PatientConsultation_HY_Doc")
        delegate?.onResume()
    }

    override fun onStop() {
        super.onStop()
        inForeground = false
    }
}
