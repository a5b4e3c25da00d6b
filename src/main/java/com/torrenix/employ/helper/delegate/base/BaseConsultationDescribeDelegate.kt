/*
 * Drives the consultation detail screen for ConsultationDescribeActivity: it hides the button bar,
 * wires its three buttons, and observes two ViewModel requests. A successful detail request adds a
 * list of component keys to the activity's page, then binds each created component from the detail
 * and the activity's current inquiry after a short delay. A successful record request for this
 * screen's inquiry, when it is not assigned, replaces the activity's inquiry and collapses the
 * countdown. Countdown updates show or hide the countdown and reveal the button bar; once the
 * countdown ends, the bar shrinks to a single button that closes the screen.
 */
package com.torrenix.employ.helper.delegate.base

import android.view.View
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import app.tracking.DateUtils
import app.common.ToastUtils

import app.model.clinic.CertificateVisitModel
import app.model.clinic.ConsultationCardModel
import app.model.clinic.CountDownComponentModel
import app.model.clinic.InquiryEmployPrescriptionInfoModel
import app.model.clinic.PatientInfoCardModel

import com.torrenix.component.commonComponent.businessButton.BusinessButtonComponent
import com.torrenix.component.commonComponent.buttonGroup.style.ButtonGroupCustomStyle
import com.torrenix.component.view.ComponentView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.ConsultationDescribeActivity
import com.torrenix.doctor2.module.work.ui.consultation.componet.CertificateVisitComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.ConsultationCardComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownModel
import com.torrenix.doctor2.module.work.ui.consultation.componet.InquiryInfoCardComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.InquirySwitchCardComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.PatientInfoCardComponent
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryDetail
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryReferralBO
import com.torrenix.doctor2.utils.ext.launchUI

import com.torrenix.employ.helper.delegate.impl.ActivityDelegate

import kotlinx.coroutines.delay

import data.ComponentData

import tree.TreeNode

import json.JsonUtils

import analytics.AnalyticsTracker

import debug.DebugUtils

/**
 * Description: [ConsultationDescribeActivity]delegate
 */
open class BaseConsultationDescribeDelegate(val consultationDescribeActivity: ConsultationDescribeActivity) : ActivityDelegate {

    /**
     * Read lazily from the launching intent on first access; "911" is used when the extra is
     * absent.
     */
    private val _consultationSource by lazy {
        consultationDescribeActivity.intent.getStringExtra("CONSULTATION_DESC") ?: "911"
    }

    /**
     * Resolved through the activity's ViewModel store, so this delegate and the activity share one
     * ConsultDescribeViewModel instance.
     */
    private val viewModel by consultationDescribeActivity.viewModels<ConsultDescribeViewModel>()

    /**
     * Open so subclasses can supply another source; the default is the cached intent value.
     */
    open val consultationSource: String
        get() = _consultationSource

    override fun onResume() {
    }

    override fun onShow() {
    }

    override fun initView() {
        // The button bar starts hidden; it becomes visible only in updateCountDownView, after the
        // first countdown emission.
        consultationDescribeActivity.findViewById<ComponentView>(R.id.componentView).apply {
            visibility = View.GONE
            // Posted so button setup runs after the current main-thread work, when the component
            // view is more likely to have built its child buttons.
            post { consultationDescribeActivity.setupButtons() }
        }
        // Clears the page before any detail arrives, so items added on a detail success never
        // stack on stale ones.
        consultationDescribeActivity.page.clearItems()

        viewModel.apply {
            inquiryRecordRequest.observe(consultationDescribeActivity, false) {
                onSuccess {
                    // Proceeds only when all three hold: the activity skips loading, the record's
                    // id as a string equals inquiryId, and the record is not assigned; any other
                    // record is ignored.
                    if (!consultationDescribeActivity.isSkipLoad() || it.id.toString() != consultationDescribeActivity.inquiryId || it.isInquiryAssigned())
                        return@onSuccess
                    //只处理指定咨询并且是不满足领取条件的查询
                    consultationDescribeActivity.inquiry = it
                    // Every CountDownComponent on the page is hidden and its countdown is pushed
                    // to a zeroed model.
                    consultationDescribeActivity.page.children.forEach { component ->
                        when (component) {
                            is CountDownComponent -> {
                                component.view.visibility = View.GONE
                                component.countDownData?.let {
                                    it.value = CountDownModel(
                                        DateUtils.formatSecondsTime(
                                            0L
                                        ), 0L, true)
                                }
                            }
                        }
                    }
                }
            }
            inquiryDetailRequest.observe(consultationDescribeActivity, false) {
                onSuccess {
                    // These four keys are always added, in this order; the page creates components
                    // from them in sequence.
                    val list = arrayListOf<String>(
                        "countDown", "inquiryCard",
                        "patientInfo", "inquiryInfo"
                    )
                    // Both certificate checks add the same key, so two certificate components
                    // appear when furtherUrl and imgUrl are both present, and one when only one of
                    // them is.
                    if (!it.complaintDTO?.furtherUrl.isNullOrEmpty()) {
                        list.add("certificateVisit")
                    }
                    if (!it.complaintDTO?.imgUrl.isNullOrEmpty()) {
                        list.add("certificateVisit")

                    }
                    // The referral card is added only when the referral has a non-empty id.
                    if (!it.inquiryReferralBO?.id.isNullOrEmpty()) {
                        list.add("switch_info")
                    }
                    consultationDescribeActivity.page.addItems(*list.toTypedArray())
                    // Binding runs asynchronously; addItems has already run, so refreshComponent
                    // iterates over the newly added components.
                    refreshComponent(it)


                }

                onException {
                    // Failures surface only as a toast with the exception message; the page keeps
                    // whatever items it had.
                    ToastUtils.showToast(consultationDescribeActivity, it.message)
                }
            }
        }
    }

    private fun ConsultationDescribeActivity.setupButtons() {
        // The button bar's children are cast to business buttons; a null component yields a null
        // list, and each get below then gives null.
        setButtons(
            findViewById<ComponentView>(R.id.componentView).component?.children as List<BusinessButtonComponent>?
        )
        // In debug builds only the first two buttons are mapped, to top and middle, and
        // bottomLayout is never set here.
        if (DebugUtils.isDebug()) {
            // 只有两个按钮时，使用最后一个作为去接诊按钮
            setTopLayout(buttons?.get(0)?.view as LinearLayout?)
            setMiddleLayout(buttons?.get(1)?.view as LinearLayout?)
        } else {
            // In other builds the first three buttons map to bottom, top and middle in that order.
            setBottomLayout(buttons?.get(0)?.view as LinearLayout?)
            setTopLayout(buttons?.get(1)?.view as LinearLayout?)
            setMiddleLayout(buttons?.get(2)?.view as LinearLayout?)
        }
        //处理按钮点击
        bottomLayout?.setOnClickListener {
            viewModel.querySwitchDictionary("52")
        }
        topLayout?.setOnClickListener {
            // Analytics fire only for assigned inquiries; the dictionary query below runs either
            // way.
            if (inquiry.isInquiryAssigned()) {
                AnalyticsTracker.getInstance().track(
                    "consultDescribeButtonClick_HY_Doc",
                    "page_name", pageName,
                    "icon_name", "\u62d2\u8bca",
                    "channel_code", inquiry.sourceName
                )
            }
            viewModel.queryDictionaryByType("30")
        }
        middleLayout?.setOnClickListener {
            if (inquiry.isInquiryAssigned()) {
                AnalyticsTracker.getInstance().track(
                    "consultDescribeButtonClick_HY_Doc",
                    "page_name", pageName,
                    "icon_name", "\u53bb\u63a5\u8bca",
                    "channel_code", inquiry.sourceName
                )
            }
            // Accepts the inquiry whose id is the activity's inquiryId, converted to a string.
            viewModel.acceptInquiry("$inquiryId")
        }
    }

    override fun onViewClick(view: View): Boolean {
        return false
    }

    /**
     * 加载页面组件
     */
    private fun refreshComponent(
        detail: InquiryDetail,
        onRefreshFinish: (() -> Unit)? = {}
    ) {
        // All binding happens on the UI coroutine tied to the activity lifecycle, so it is
        // cancelled if the activity is destroyed during the delay.
        consultationDescribeActivity.lifecycleScope.launchUI {
            //组件主视图初始化时机早于数据，需要时间等待
            delay(300)
            val patientInfo = detail.complaintDTO?.extend?.patientInfo
            val complaintInfo = detail.complaintDTO
            var isHideExceptImageCertificate = false
            // Each child is checked against every component type in turn; a child matches at most
            // one branch, and unmatched children are left untouched.
            consultationDescribeActivity.page.children.forEach {
                //咨询卡片
                when (it) {
                    is ConsultationCardComponent -> it.applyData(
                        ConsultationCardModel(
                            consultationDescribeActivity.inquiry.sourceName,
                            consultationDescribeActivity.inquiry.abilities?.filterNotNull(),
                            consultationDescribeActivity.inquiry.serviceName,
                            consultationDescribeActivity.inquiry.mos
                        )
                    )
                }
                //倒计时
                when (it) {
                    is CountDownComponent -> {
                        // The countdown is seeded from the activity's inquiry members and status,
                        // not from the detail passed in.
                        it.applyData(CountDownComponentModel(consultationDescribeActivity.inquiry.members?.toMutableList(), consultationDescribeActivity.inquiry.status))
                        // Each emission is routed to updateCountDownView with this component as
                        // the node.
                        it.observeCountDown(consultationDescribeActivity, Observer { countDown ->
                            updateCountDownView(it, consultationDescribeActivity, countDown)
                        })
                    }
                }
                //患者信息
                when (it) {
                    is PatientInfoCardComponent -> it.bindPatientInfo(
                        PatientInfoCardModel(
                            patientInfo?.age ?: 0,
                            patientInfo?.ageType ?: 0,
                            patientInfo?.patientName ?: "",
                            patientInfo?.sex ?: -1,
                            patientInfo?.idCardAuth ?: -1,
                            consultationDescribeActivity.inquiry.patientInfo?.allergicHistoryDetail ?: "",
                            consultationDescribeActivity.inquiry.patientInfo?.diseaseHistoryDetail ?: "",
                            consultationDescribeActivity.inquiry.patientInfo?.contactCardType ?: 0,
                            contactName = consultationDescribeActivity.inquiry.patientInfo?.contactName ?: "",
                            certificateType = consultationDescribeActivity.inquiry.patientInfo?.certificateType ?: "",
                            pregnancy = consultationDescribeActivity.inquiry.extra?.pregnancy ?: ""
                        )
                    )
                }
                //问诊信息
                when (it) {
                    is InquiryInfoCardComponent -> it.bindInquiryInfo(
                        InquiryEmployPrescriptionInfoModel(
                            detail.flowTag,
                            detail.complaintDTO?.complaintDetail,
                            detail.complaintDTO?.extend?.covidSymptomArr?.toMutableList(),
                            detail.preMedicineDTO?.medicineInfo ?: arrayListOf()
                        )
                    )
                }
                //转诊信息
                when (it) {
                    is InquirySwitchCardComponent -> it.bindReferralInfo(detail.inquiryReferralBO ?: InquiryReferralBO())
                }
                //就诊证明，只有第一个组件可能展示非图片证明
                when (it) {
                    is CertificateVisitComponent -> {
                        // Only the first certificate component can see false; the flag is forced
                        // true after each bind. Example: furtherUrl "a" and imgUrl "b" give two
                        // components, bound with false then true; only imgUrl set gives one
                        // component, bound with true.
                        if (!isHideExceptImageCertificate) {
                            isHideExceptImageCertificate = complaintInfo?.furtherUrl.isNullOrEmpty()
                        }
                        it.bindModel(
                            CertificateVisitModel(
                                complaintInfo?.complaintDetail,
                                complaintInfo?.furtherUrl,
                                complaintInfo?.imgUrl
                            ), isHideExceptImageCertificate
                        )
                        isHideExceptImageCertificate = true
                    }
                }
            }
            onRefreshFinish?.invoke()
        }
    }

    /**
     * Handles each countdown emission; the ended branch rebuilds the button bar into its
     * single-button state.
     */
    private fun updateCountDownView(node: TreeNode, activity: ConsultationDescribeActivity, countDown: CountDownModel?) {
        // A null countdown is not treated as ended and falls into the else branch with null text.
        if (countDown?.isEnd == true) {
            node.view.visibility = View.GONE
            activity.findViewById<ComponentView>(R.id.componentView).setCustomStyle(
                JsonUtils.toJson(
                    ButtonGroupCustomStyle().apply {
                        // A weight sum of 1 lets the remaining button fill the bar once the other
                        // two are hidden.
                        weightSum = 1f
                    })
            )
            activity.bottomLayout?.visibility = View.GONE
            activity.topLayout?.visibility = View.GONE
            // Relabels the third button, or the last one when fewer than three exist, and the
            // middle click below now finishes the activity instead of accepting.
            activity.buttons?.let { it.getOrNull(2) ?: it.lastOrNull() }?.setData(JsonUtils.toJson(ComponentData().apply { text = "\u8fd4\u56de" }))
            activity.middleLayout?.setOnClickListener { activity.finish() }
        } else {
            //更新样式
            node.view.visibility = View.VISIBLE
            (node as CountDownComponent).setText(R.id.tv_count_down_value, countDown?.formatTime)
        }
        // Runs on both branches, so the first emission of either kind reveals the button bar
        // hidden in initView.
        activity.findViewById<ComponentView>(R.id.componentView).visibility = View.VISIBLE
    }
}
