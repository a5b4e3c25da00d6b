/*
 * Patient detail screen opened by route with one LTKPatientModel argument. Most behaviour is
 * handed off: delegate, which is not assigned in this class, builds the view and receives
 * event-bus events. pageInfo, set through setPageInfo, supplies analytics names and end-page
 * tracking, with fixed fallbacks while it is null. The activity itself only wires the title and
 * back button and can open a chat for a patient.
 */
package com.torrenix.doctor2.module.patient

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.annotation.GJDelegate
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.patient.bean.PatientDetailBean
import com.torrenix.doctor2.module.testing.bean.RecordItemBean
import com.torrenix.employ.helper.delegate.base.BasePatientDetailDelegate
import com.torrenix.ludekang.patient.delegate.LutekangPatientDetailDelegate
import com.torrenix.ludekang.patient.model.LTKPatientModel
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import com.torrenix.employ.helper.delegate.impl.PageDelegate
import kotlin.jvm.JvmField
import debug.DebugUtils as ActivityInitializer

/**
 * 患者详情，页面输入是一个患者对象
 */
@Route(path = "/patient/details")
@GJDelegate(
    employ = BasePatientDetailDelegate::class,
    community = BasePatientDetailDelegate::class,
    lutekang = LutekangPatientDetailDelegate::class,
)
class PatientDetailsActivity : BaseActivity() {
    companion object {
        /**
         * The extra key must match the one the injector reads, or ltkPatientModel stays null.
         */
        fun start(context: Context, model: LTKPatientModel) {
            Router.getInstance().buildPostcard("/patient/details").withParcelable("ltkPatientModel", model).navigation(context)
        }
    }

    @JvmField
    var delegate: ActivityDelegate? = null
    private var pageInfo: PageDelegate? = null

    @JvmField
    @Autowired
    var ltkPatientModel: LTKPatientModel? = null

    override fun initEventName(): String {
        // Until setPageInfo is called, the fixed default names are used.
        return pageInfo?.eventName() ?: "patientDetail_HY_Doc"
    }

    override fun initPageName(): String {
        return pageInfo?.pageName() ?: "患者详情页"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_patient_details
    }

    override fun regEvent(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // If no delegate has been set, nothing beyond the base layout is built.
        delegate?.initView()
    }

    override fun onEventBus(mEvent: Event<*>) {
        super.onEventBus(mEvent)
        // Events are forwarded after the base class handles them, and dropped when delegate is
        // null.
        delegate?.onEvent(mEvent as Event<Any>)
    }

    override fun onInitialization(bundle: Bundle?) {
        ActivityInitializer.setup(this)
        findViewById<TextView>(R.id.tv_title).text = "患者详情"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    fun setPageInfo(pageInfo: PageDelegate?) {
        this.pageInfo = pageInfo
    }

    /**
     * The room id is derived from patientId through UserManager.buildDoctorKey.
     */
    fun openChat(patientDetailBean: PatientDetailBean, bean: RecordItemBean?) {
        val intent = Bundle()
        intent.putString("roomId", UserManager.getInstance().buildDoctorKey(patientDetailBean.patientId))
        intent.putString("source", "患者详情页")
        // A missing or non-numeric userId becomes 0; for example, "abc" gives 0L.
        intent.putLong("patientAccountId", patientDetailBean.userId?.toLongOrNull() ?: 0L)
        intent.putString("appId", "GJHY")
        intent.putBoolean("isToPrescrip", false)
        val chatIntent = Intent(this, V2ChatActivity::class.java)
        chatIntent.putExtras(intent)
        startActivity(chatIntent)
    }

    override fun trackEndPage() {
        // Without pageInfo no end-page event is sent from here.
        pageInfo?.trackEndPage()
    }
}
