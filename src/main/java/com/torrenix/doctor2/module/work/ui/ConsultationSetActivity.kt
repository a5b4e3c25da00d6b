/*
 * Shows the consultation settings screen, which can be opened by route from anywhere through the
 * static startActivity. Setup runs in IntialComponent: it sets the layout, subscribes the screen
 * to events, wires the back button and gets the PicWordViewModel. It then hands the rest of the
 * view setup to whatever ActivityDelegate has been assigned to delegate.
 */
package com.torrenix.doctor2.module.work.ui

import android.os.Bundle
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.annotation.GJDelegate
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.work.model.PicWordViewModel
import com.torrenix.employ.helper.delegate.EmployConsultationSetDelegate
import com.torrenix.employ.helper.delegate.impl.EmptyDelegateImpl
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import routing.AppCoreInit
import debug.DebugUtils
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@GJDelegate(
    community = EmployConsultationSetDelegate::class,
    employ = EmployConsultationSetDelegate::class,
    lutekang = EmptyDelegateImpl::class
)
@Route(path = "/work/consulateset")
class ConsultationSetActivity : MultiActivity() {

    companion object {
        @JvmStatic
        fun startActivity() {
            // The path string must match the @Route path on the class, or navigation finds no
            // target.
            AppCoreInit.getInstance().build("/work/consulateset").navigation()
        }
    }

    private var consultationMode = 1
    private var picWordViewModel: PicWordViewModel? = null

    @JvmField
    var delegate: ActivityDelegate? = null

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.consulation_set_layout)
        DebugUtils.init(this)
        registerAutoEventBus()
        setStatusBarColor(R.color.white)
        // The back button goes through onBackPressed rather than finish, so a tap here also sends
        // the back-button analytics event.
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { view ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        picWordViewModel = BizViewModel.of(this, PicWordViewModel::class.java)
        // Safe call: if no delegate has been assigned, the delegate-specific view setup is skipped
        // and only the base layout shows.
        delegate?.setupView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event<*>) {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is sent after the superclass handles the press, and both the system back key
        // and the on-screen back button send it.
        sendSensorsData("Backbutton_HY_Doc", "icon_name", "返回")
    }
}
