/*
 * Shows the details of one service request (its drug list and status) and lets the doctor accept,
 * reject or move on to a prescription web page. initData reads serverId, wires the drug list,
 * obtains ConsultDescribeViewModel, observes its changeStatusLiveData and starts fetchInquiryInfo.
 * The buttons send a status code through updateContinuationService, and the observer reacts in
 * onServerStatusChanged by posting IM_MESSAGE_CHANGED, storing the new status and then opening
 * chat, closing the page or hiding the bottom bar. A CONSULTATION_CHANGE EventBus event carries
 * prescription JSON whose prescriptionId is submitted the same way. onDestroy undoes both the
 * EventBus registration and the forever observer.
 */
package com.torrenix.doctor2.module.work.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsTracker
import app.chat.PatientChatLauncher
import app.common.AppLogger
import app.common.EventPoster
import app.dialog.EndQueryDialog
import app.view.ext.gone
import app.view.ext.visible

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.bean.ConsultDescribeBean
import com.torrenix.doctor2.module.work.bean.DrugBean
import com.torrenix.doctor2.module.work.bean.PatientBean
import com.torrenix.doctor2.module.work.ui.adapter.DrugAdapter
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.doctor2.widget.NormalCountDownTextView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.greenrobot.eventbus.EventBus

/**
 * Registers the activity with ARouter under this path, so other modules can open it by path string
 * instead of by class.
 */
@Route(path = "/work/renevalApplyDescribeActivity")
class RenevalApplyDescribeActivity : BaseActivity() {
    /**
     * Stays null until initData runs, and every use goes through ?. so calls made before then are
     * skipped.
     */
    private var viewModel: ConsultDescribeViewModel? = null
    /**
     * Kept in a field so onDestroy can remove the exact instance, because observeForever is not
     * tied to the activity lifecycle.
     */
    private var serverStatusObserver: Observer<ConsultDescribeViewModel.ChangeServerStatus>? = null
    lateinit var adapter: DrugAdapter
    /**
     * Set to true by the confirm button and to false by the cancel button or by an empty
     * prescription submission.
     */
    private var actionConfirmed: Boolean? = null
    /**
     * Accessing this lateinit field before it is assigned throws; trackEndPage checks
     * isInitialized before building its page event.
     */
    lateinit var consultDescribeBean: ConsultDescribeBean
    private var serverId: String = ""
    /**
     * Raw JSON from the latest CONSULTATION_CHANGE event; it is handed to PatientChatLauncher when
     * status "2" opens the chat.
     */
    private var prescriptionData: String = ""
    private var statusText: String = ""
    private var drugList = ArrayList<DrugBean>()
    /**
     * Indexed by the service type parsed as an int, so type "2" selects the third entry.
     */
    private val serviceTypeNames = listOf("扫码报到", "图文问诊", "续方申请", "用药申请")
    /**
     * Indexed by the server status minus one, so status "2" selects the second entry.
     */
    private val serverStatusNames = listOf("待接诊", "进行中", "已完成", "已失效")
    private var pageSource: String = ""

    companion object

    /**
     * Lets the cancel dialog's click listener reach the nullable view model.
     */
    fun getViewModel(): ConsultDescribeViewModel? {
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reneval_apply_describe
    }

    override fun onInitialization(bundle: Bundle) {}

    /**
     * serverId is read first because fetchInquiryInfo at the end of this method needs it.
     */
    override fun initData(bundle: Bundle) {
        serverId = bundle.getString("serverId", "")!!
        adapter = DrugAdapter(drugList)
        // This layout manager refuses vertical scrolling, so the drug list never scrolls on its
        // own.
        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(getContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rv_describe).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_describe)?.adapter = this.adapter
        //初始化viewModel
        viewModel = BizViewModel.of<ConsultDescribeViewModel>(
            this@RenevalApplyDescribeActivity,
            ConsultDescribeViewModel::class.java
        )
        viewModel?.observeUITask(this)
        // The lambda captures this method's bundle, so onServerStatusChanged later writes the
        // Patient extra into it. A null emission throws at the !!.
        serverStatusObserver = Observer<ConsultDescribeViewModel.ChangeServerStatus> { changeServerStatus ->
            this@RenevalApplyDescribeActivity.onServerStatusChanged(bundle, changeServerStatus!!)
        }
        // With observeForever, updates are delivered even while the activity is stopped, until
        // onDestroy removes the observer.
        viewModel?.changeStatusLiveData?.observeForever(serverStatusObserver!!)
        viewModel?.fetchInquiryInfo(serverId, true, this)
    }

    override fun initView(bundle: Bundle) {
        // onEventBus only receives CONSULTATION_CHANGE after this registration, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { v: View -> onBackClick(v) }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v: View -> onCancelClick(v) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { v: View -> onConfirmClick(v) }
        // setOnClickListener marks a view clickable, so these lines must come after the listeners
        // to leave the buttons off at start.
        findViewById<TextView>(R.id.tv_cancel).isClickable = false
        findViewById<TextView>(R.id.tv_confirm).isClickable = false
        findViewById<RelativeLayout>(R.id.rl_prescription).isClickable = false
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * For service type "2", a confirmation dialog comes before status "4" is sent. Other types
     * send "4" at once. actionConfirmed and tracking are updated immediately in both cases, even
     * if the dialog is never confirmed.
     */
    private fun onCancelClick(view: View) {
        if (consultDescribeBean != null) {
            if ("2" == consultDescribeBean.getServiceType()) {
                val endQueryDialog = EndQueryDialog(this)
                endQueryDialog.setTitleAndInfo("拒绝续方", "确定要拒接本次复诊续方吗")
                endQueryDialog.setConfirmClickListener {
                    getViewModel()?.updateContinuationService(
                        consultDescribeBean, true,
                        this@RenevalApplyDescribeActivity,
                        consultDescribeBean.getMedicationId(), "4")
                }
                endQueryDialog.show()
            } else {
                viewModel?.updateContinuationService(
                    consultDescribeBean, true,
                    this, consultDescribeBean.getMedicationId(), "4"
                )
            }
            actionConfirmed = false
            trackButtonClick(findViewById<TextView>(R.id.tv_cancel).text.toString())
        }
    }

    /**
     * Status "2" opens the prescription web page and status "1" sends status "2". Any other status
     * only records the click.
     */
    private fun onConfirmClick(view: View) {
        if (consultDescribeBean != null) {
            if (consultDescribeBean.getServerStatus() == "2") {
                if ("2" == consultDescribeBean.getServiceType()) {
                    // For serverId "S1" and prior medication id "M0", the path passed to
                    // getMAiCenterUrl is "/medicalSugApp?flag=6&serverId=S1&id=M0".
                    val url = ApiHosts.getMAiCenterUrl("/medicalSugApp?flag=6&serverId=" + serverId + "&id=" + consultDescribeBean.getBeforeMedicationId())
                    val intent = Intent(getContext(), WebActivityV2::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("key_public_send_prescription", true)
                    // Both userId and patientId take the inquiry user id here, while the chat path
                    // in onServerStatusChanged uses the sufferer id for userId.
                    val dataBean = PatientBean.DataBean()
                    dataBean.userId = consultDescribeBean.getInquiryUserId()
                    dataBean.suffererId = consultDescribeBean.suffererId
                    dataBean.groupId = consultDescribeBean.getGroupId()
                    dataBean.patientId = consultDescribeBean.getInquiryUserId()
                    intent.putExtra("Patient", dataBean)
                    // The start goes through getContext() rather than the activity, and NEW_TASK
                    // lets it work even when that context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getContext().startActivity(intent)
                } else {
                    // Other service types use flag=9 with only the bean's own server id, and pass
                    // no Patient extra.
                    val url =
                        ApiHosts.getMAiCenterUrl("/medicalSugApp?flag=9&serverId=" + consultDescribeBean.getServerId())
                    val intent = Intent(this, WebActivityV2::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("key_public_send_prescription", true)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getContext().startActivity(intent)
                }
            } else if (consultDescribeBean.getServerStatus() == "1") {
                viewModel?.updateContinuationService(
                    consultDescribeBean, true,
                    this, consultDescribeBean.getMedicationId(), "2"
                )
            }
            actionConfirmed = true
            trackButtonClick(findViewById<TextView>(R.id.tv_confirm).text.toString())
        }
    }

    override fun initEventName(): String {
        return "DrugApplication_HY_Doc"
    }

    /**
     * The outer try drops any tracking failure, so a click is never interrupted by analytics.
     */
    fun trackButtonClick(button_name: String) {
        try {
            val service_name = try {
                // Type "2" gives index 2. A null, non-numeric or out-of-range type throws, and the
                // empty catch makes the value Unit, so the event is still sent.
                serviceTypeNames[consultDescribeBean.getServiceType()?.toInt()!!]
            } catch (e: Exception) {
            }
            val service_status = try {
                serverStatusNames[consultDescribeBean.getServerStatus()?.toInt()!! - 1]
            } catch (e: Exception) {
            }
            //病人性别
            var sex = consultDescribeBean.getInquiryUserSex()
            // "1" and "2" map to the two gender labels, and anything else, including null, becomes
            // an empty string.
            sex = if (sex == "1") "男" else if (sex == "2") "女" else ""

            //获取来源并进行转换
            var source = "工作台"
            // The source label changes whenever the chat screen is open somewhere in the task.
            if (BaseApp.getInstance().isActivityOpened(V2ChatActivity::class.java)) {
                source = "医生工作室"
            }
            AnalyticsTracker.getInstance()
                .track("DrugApplicationClick_HY_Doc", "source",
                    source,
                    "service_name", service_name,
                    "service_status", service_status,
                    "patient_id", consultDescribeBean.getInquiryUserId(),
                    "patient_name", consultDescribeBean.getInquiryUserName(),
                    "patient_account", consultDescribeBean.getSuffererId(),
                    "patient_gender", sex,
                    "patient_age", consultDescribeBean.getInquiryUserAge(),
                    "button_name", button_name
                )
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * 收到处方数据后更新处方单号并提交
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventBus(event: Event<*>) {
        // The CONSULTATION_CHANGE payload must be a JSON string. A non-String payload fails the cast. The
        // prescriptionId it carries replaces the bean's medication id before being submitted.
        if (event.code == EventConstant.CONSULTATION_CHANGE) {
            prescriptionData = event.data as String
            val jsonObject = JSON.parseObject(prescriptionData)
            // fastjson's getString returns null for a missing key, and submitMedicationId then
            // takes its empty branch.
            consultDescribeBean.setMedicationId(jsonObject.getString("prescriptionId"))
            submitMedicationId(consultDescribeBean.getMedicationId())
        }
    }

    /**
     * A null or empty id sends status "4" and marks the action unconfirmed. Otherwise it sends
     * "3", so prescriptionId "P9" is submitted with "3".
     */
    private fun submitMedicationId(medicationId: String?) {
        if (TextUtils.isEmpty(medicationId)) {
            viewModel?.updateContinuationService(
                consultDescribeBean,
                true,
                this,
                medicationId,
                "4"
            )
            actionConfirmed = false
        } else {
            viewModel?.updateContinuationService(
                consultDescribeBean,
                true,
                this,
                medicationId,
                "3"
            )
        }
    }

    private fun onServerStatusChanged(bundle: Bundle, changeServerStatus: ConsultDescribeViewModel.ChangeServerStatus) {
        // A null success throws here. Only a successful change posts code IM_MESSAGE_CHANGED and stores the new
        // status on the bean, so later tracking reports the updated status.
        if (changeServerStatus.success!!) {
            EventPoster.postCode(EventConstant.IM_MESSAGE_CHANGED)
            consultDescribeBean.setServerStatus(changeServerStatus.status)
            // Status "3" hides the bottom bar, stops the countdown and closes the page. Status "4"
            // does the same but keeps the page open. Other statuses change nothing further.
            when (changeServerStatus.status) {
                "2" -> {
                    // If the chat screen is already open, the page reloads its data in place.
                    // Otherwise it opens the chat itself, passing prescriptionData, which stays
                    // empty until a CONSULTATION_CHANGE event arrives, and then closes.
                    if (BaseApp.getInstance().isActivityOpened(V2ChatActivity::class.java)) {
                        viewModel?.fetchInquiryInfo(serverId, true, this)
                    } else {
                        // The bottom bar is made visible just before the chat opens and this page
                        // finishes.
                        val constraintLayout =
                            findViewById<ConstraintLayout>(R.id.cl_bottom)
                        constraintLayout.visible()
                        val dataBean = PatientBean.DataBean()
                        dataBean.groupId = consultDescribeBean.getGroupId()
                        // userId and wechatId take the sufferer id, unlike the confirm path, which
                        // uses the inquiry user id for userId.
                        dataBean.userId = consultDescribeBean.getSuffererId()
                        dataBean.suffererId = consultDescribeBean.getSuffererId()
                        dataBean.patientId = consultDescribeBean.getInquiryUserId()
                        dataBean.wechatId = consultDescribeBean.getSuffererId()
                        // This is the bundle captured from initData, not a new one.
                        bundle.putSerializable("Patient", dataBean)
                        val chatLauncher = PatientChatLauncher(dataBean, prescriptionData)
                        chatLauncher.openChat(this)
                        finish()
                    }
                }

                "3" -> {
                    val constraintLayout = findViewById<ConstraintLayout>(R.id.cl_bottom)
                    constraintLayout.gone()
                    // The countdown is stopped before finish so it does not keep running for a
                    // closed page.
                    findViewById<NormalCountDownTextView>(R.id.tv_time_left).finishCountdown()
                    finish()
                }

                "4" -> {
                    val constraintLayout = findViewById<ConstraintLayout>(R.id.cl_bottom)
                    constraintLayout.gone()
                    findViewById<NormalCountDownTextView>(R.id.tv_time_left).finishCountdown()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Everything is inside one try, so a failure only reaches AppLogger and never escapes page
     * teardown.
     */
    override fun trackEndPage() {
        try {
            var source = "工作台"
            if (BaseApp.getInstance().isActivityOpened(V2ChatActivity::class.java)) {
                source = "医生工作室"
            }
            val service_name = try {
                serviceTypeNames[consultDescribeBean.getServiceType()?.toInt()!!]
            } catch (e: Exception) {
            }
            val service_status = try {
                serverStatusNames[consultDescribeBean.getServerStatus()?.toInt()!! - 1]
            } catch (e: Exception) {
            }
            //病人性别
            var sex = consultDescribeBean.getInquiryUserSex()
            sex = if (sex == "1") "男" else if (sex == "2") "女" else ""

            //处方单号处理
            var prescription_id: String? = ""
            var application_path: String? = ""
            var prescription_type: String? = ""
            var prescription_diagnosis: String? = ""
            var drugs_number = 0
            var doctor_fulfillment_store_id: String? = ""
            // The page view is only sent once the bean has been assigned.
            if (this::consultDescribeBean.isInitialized) {
                val bean: ConsultDescribeBean? = consultDescribeBean
                // Server ids starting "YYJY1" get the first label, other "YYJY" ids get the
                // second, and every other id gets the renewal label.
                if (bean!!.getServerId().startsWith("YYJY")) {
                    application_path = if (bean.getServerId().startsWith("YYJY1")) {
                        //以YYJY1开头的是先开方后购药
                        "先医后药"
                    } else "先药后医"
                } else {
                    application_path = "复诊续方"
                }
                prescription_id = bean.getMedicationId()
                prescription_diagnosis = bean.getDescription()
                // Type and store id come from the first drug alone. drugs_number sums
                // prescriptionsAmount over all drugs, so amounts 2 and 3 give 5, and an empty list
                // leaves 0 and empty strings.
                if (drugList.isNotEmpty()) {
                    prescription_type = drugList[0].shelfType
                }
                if (drugList.isNotEmpty()) {
                    doctor_fulfillment_store_id = drugList[0].storeId?.toString()
                }
                if (drugList.isNotEmpty()) {
                    drugs_number = 0
                    for (drug in drugList) {
                        drugs_number += drug.prescriptionsAmount
                    }
                }
                //先生成页面曝光
                AnalyticsTracker.trackPageView(
                    getContext(),
                    mScreenViewEventName,
                    "source", source,
                    "service_name", service_name,
                    "service_status", service_status,
                    "patient_id", bean.getInquiryUserId(),
                    "patient_name", bean.getInquiryUserName(),
                    "patient_account", bean.getSuffererId(),
                    "patient_gender", sex,
                    "patient_age", bean.getInquiryUserAge(),
                    "service_id", bean.getServerId(),
                    "application_path", application_path,
                    "prescription_id", prescription_id,
                    "prescription_type", prescription_type,
                    "prescription_diagnosis", prescription_diagnosis,
                    "drugs_number", drugs_number,
                    "doctor_fulfillment_store_id", doctor_fulfillment_store_id
                )
            }
        } catch (e: Exception) {
            AppLogger.error("报错了", e.toString())
        }
    }

    /**
     * Both registrations must be undone here. Otherwise EventBus and the forever observer keep
     * referencing, and calling into, a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (serverStatusObserver != null) {
            viewModel?.changeStatusLiveData?.removeObserver(serverStatusObserver!!)
        }
    }
}
