/*
 * Builds the consultation detail screen of a ConsultationDescribeActivity from an inquiry detail
 * response, with a layout chosen by the consultationSource value. initView first drops earlier
 * observers and page items. It registers a push handler that forces the countdown to its finished
 * state, and hides the button bar. Then it observes the inquiry detail. Each source branch picks a
 * list of page item keys, adds them to activity.page and calls refreshComponent. That method binds
 * every child component after a short delay and then runs a branch callback, whose bindings
 * overwrite the generic ones. activity.inquiry, serviceId and the activity's button views are
 * shared by the push handler, the branches and the click handlers.
 */
package com.torrenix.doctor2.module.work.consulation

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.chat.push.ImPushManager
import app.tracking.DateUtils
import app.model.clinic.CertificateVisitModel
import app.model.clinic.ConsultationCardModel
import app.model.clinic.CountDownComponentModel
import app.model.clinic.InquiryEmployPrescriptionInfoModel
import app.model.clinic.PatientInfoCardModel
import app.model.clinic.PrescriptionDetailModel
import com.torrenix.component.businessComponent.title.TitleComponent
import com.torrenix.component.commonComponent.buttonGroup.style.ButtonGroupCustomStyle
import com.torrenix.component.view.ComponentView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.chat.delegate.commuity.BaseCommunityChatDelegate
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ui.ConsultationDescribeActivity
import com.torrenix.doctor2.module.work.ui.conversation.message.BaseMessageHolder
import com.torrenix.doctor2.module.work.ui.consultation.componet.CertificateVisitComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.ConsultationCardComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownModel
import com.torrenix.doctor2.module.work.ui.consultation.componet.InquiryInfoCardComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.PatientInfoCardComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.PrescriptionNumberComponent
import com.torrenix.doctor2.module.work.ui.consultation.componet.ServerMedicineCardComponent
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryDetail
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.module.work.ui.conversation.model.MedicineInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.RPMedicineInfo
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.parseJsonArray
import com.torrenix.doctor2.utils.ext.toJson2
import com.torrenix.doctor2.utils.setDebounceClick
import com.torrenix.employ.helper.delegate.base.BaseConsultationDescribeDelegate
import kotlinx.coroutines.delay
import title.TitleData
import data.ComponentData
import json.JsonUtils

/**
 * Screen delegate tied to one ConsultationDescribeActivity. All UI it touches (page, buttons,
 * layouts, inquiry) is reached through that activity.
 */
class ConsultationConDescribeDelegate(
    owner: ConsultationDescribeActivity,
) : BaseConsultationDescribeDelegate(owner) {

    /**
     * Kept with the concrete activity type, so page, inquiry, buttons and the top, middle and
     * bottom layouts can be reached without casts.
     */
    val activity = owner

    /**
     * Scoped to the owning activity through viewModels, so it shares the activity's ViewModel
     * instance of this class.
     */
    private val viewModel: ConsultDescribeViewModel by owner.viewModels()

    /**
     * Read lazily from the intent and falls back to an empty string. It selects the matching
     * moInfo in refreshComponent and is sent as medicationId to serverAccept and serverRefuse.
     */
    private val medicalOrderId: String by lazy {
        activity.intent.getStringExtra("medicalOrderId") ?: ""
    }

    /**
     * Taken from the intent in initView. When that is null or empty, the first detail response
     * fills it from complaintDTO.extend.serviceId.
     */
    private var serviceId: String? = null

    /**
     * Sets up everything once per screen. The detail observer below does all layout work, so
     * nothing is shown until the inquiry detail request delivers.
     */
    override fun initView() {
        super.initView()
        serviceId = activity.intent.getStringExtra("serviceId")
        // Removes the observers on both requests that were registered with this activity as owner,
        // along with the existing page items, so only the layout built below reaches the page.
        viewModel.inquiryRecordRequest.liveData.removeObservers(activity)
        viewModel.inquiryDetailRequest.liveData.removeObservers(activity)
        activity.page.clearItems()
        // The handler reacts to inquiry push notifications for the whole time it stays registered
        // with the dispatcher.
        ImPushManager.advancedMessageDispatcher.addHandler(

            object : BaseMessageHolder(activity) {

                // Acts only on a non-null record whose id, as a string, equals activity.inquiryId
                // and that is not yet assigned. Any other notification is ignored.
                override fun onInquiryNotify(inquiryRecord: InquiryRecord?) {
                    super.onInquiryNotify(inquiryRecord)
                    inquiryRecord ?: return
                    if (inquiryRecord.id.toString() != activity.inquiryId) return
                    if (inquiryRecord.isInquiryAssigned()) return //已分配了
                    // Replaces the activity's inquiry with the pushed record, so later reads of
                    // activity.inquiry (for example by click handlers) see the new state.
                    activity.inquiry = inquiryRecord
                    // Each CountDownComponent that already holds countDownData receives a model
                    // built from zero seconds with its flag set to true. The timer then reads as
                    // finished without waiting for it to run down.
                    activity.page.children.forEach { child ->
                        (child as? CountDownComponent)?.apply {
                            this.countDownData?.apply {
                                val formatTime = DateUtils.formatSecondsTime(0)
                                value = CountDownModel(formatTime, 0, true)
                            }
                        }
                    }
                }
            }

        )
        // The button bar stays hidden until a countdown emits or a server medicine card is bound;
        // both paths in refreshComponent make it visible again.
        activity.findViewById<ComponentView>(R.id.componentView).visibility = View.GONE
        viewModel.inquiryDetailRequest.observe(activity, false) {
            onSuccess { detail ->
                if ((serviceId ?: "").isEmpty()) {
                    serviceId = detail.complaintDTO?.extend?.serviceId
                }
                // Three source values get a layout. For any other value no items are added and
                // refreshComponent is never called, so the page stays empty.
                when (consultationSource) {
                    "101701" -> {
                        // The "101701" layout depends on a second request. Nothing is added to the
                        // page until the server detail for serviceId (or an empty id) succeeds.
                        viewModel.queryServerDetail(serviceId ?: "").observeSingle(
                            activity,
                        ) {
                            onSuccess { result ->
                                val size = activity.inquiry.mos?.size ?: 0
                                val newItems = mutableListOf("countDown")
                                if (size <= 1) {
                                    newItems.add("inquiryCard")
                                }
                                newItems.add("patientInfo")
                                newItems.add("inquiryInfo")
                                // Each of furtherUrl and imgUrl adds its own certificateVisit key.
                                // A complaint with both yields two certificate components, and
                                // refreshComponent's isShowCert logic treats them differently.
                                if (!detail.complaintDTO?.furtherUrl.isNullOrEmpty()) {
                                    newItems.add("certificateVisit")
                                }
                                if (!detail.complaintDTO?.imgUrl.isNullOrEmpty()) {
                                    newItems.add("certificateVisit")
                                }
                                // Here the prescription row depends on the server detail's
                                // medicationId, not on the complaint's prescriptionNo as in the
                                // "911" branch.
                                val medicationId = result.medicationId
                                if (!medicationId.isNullOrEmpty()) {
                                    newItems.add("prescriptionNumber")
                                }
                                activity.page.addItems(*newItems.toTypedArray())
                                // This callback runs after the generic bindings in
                                // refreshComponent. Its medicines and description overwrite what
                                // the inquiry card got from preMedicineDTO.
                                refreshComponent(detail) {
                                    activity.page.children.forEach { child ->
                                        if (child is InquiryInfoCardComponent) {
                                            // The rp field is a JSON array string of
                                            // RPMedicineInfo. When it is null, unparsable into
                                            // items or empty, the medicines bound earlier are
                                            // kept.
                                            val rpMedicines =
                                                result.rp?.parseJsonArray(RPMedicineInfo::class.java)
                                            if (!rpMedicines.isNullOrEmpty()) {
                                                val rp: java.util.ArrayList<MedicineInfo> =
                                                    rpMedicines.map { rp ->
                                                        rp.toMedicineInfo()
                                                    } as java.util.ArrayList<MedicineInfo>

                                                // Only currentData is changed here. The card shows
                                                // the change when bindInquiryInfo is called again
                                                // below.
                                                child.currentData?.medicineInfo = rp
                                            }
                                            //更新补充描述
                                            child.currentData?.complaintDetail = result.description
                                            // Rebinding happens only when the card already holds
                                            // currentData. Without it, the new medicines and
                                            // description are never shown.
                                            child.currentData?.apply {
                                                child.bindInquiryInfo(this)
                                            }
                                        }
                                        if (child is PrescriptionNumberComponent) {
                                            child.applyData(
                                                PrescriptionDetailModel(
                                                    number = medicationId ?: ""
                                                )
                                            )
                                            // Tapping the prescription row opens a web page whose
                                            // query string carries the user's token and the
                                            // medicationId, with an empty value when either is
                                            // missing from this branch's data.
                                            child.view.setOnClickListener {
                                                WebActivityV2.start(
                                                    activity,
                                                    ApiHosts.getMAiCenterUrl(
                                                        "/prescription" +
                                                                "?accessSource=h5" +
                                                                "&Authorization=${UserManager.getInstance().cookie.token}" +
                                                                "&medicationId=${medicationId ?: ""}"
                                                    ),
                                                    false
                                                )
                                            }
                                        }
                                    }
                                    // The renewal action is offered only when serverStatus is 1
                                    // and the inquiry is still in progress. In that case the
                                    // second button is relabeled and the middle layout gets a new
                                    // click handler.
                                    if (result.serverStatus == 1 && activity.inquiry.isInquirying()) {
                                        activity.buttons?.get(1)?.setData(ComponentData().apply {
                                            label = "去续方"
                                        }.toJson2())
                                        activity.middleLayout?.setOnClickListener {
                                            // Opens the medical suggestion page with the current
                                            // inquiry, serviceId, the literal "6", the complaint's
                                            // prescriptionNo (empty when absent) and true, then
                                            // closes this screen.
                                            BaseCommunityChatDelegate.openMedicalSugPage(
                                                activity,
                                                activity.inquiry,
                                                serviceId,
                                                "6",
                                                detail.complaintDTO?.extend?.prescriptionNo
                                                    ?: "",
                                                true
                                            )
                                            activity.finish()
                                        }
                                    }
                                }
                            }
                        }

                    }

                    "101701_server" -> {
                        // This layout has no countdown, inquiry card or certificate items, only
                        // the patient card and the server medicine card, which carries the accept
                        // and refuse buttons.
                        activity.page.addItems("patientInfo", "server_medicine")
                        val bean = detail.complaintDTO?.extend?.patientInfo
                        // Runs after the generic patient binding and replaces it with a model that
                        // also carries the pregnancy value from the inquiry's extra.
                        refreshComponent(detail) {
                            activity.page.children.forEach { child ->
                                if (child is TitleComponent) {
                                    child.applyData(TitleData(title = "咨询申请"))
                                }
                                if (child is PatientInfoCardComponent) {

                                    child.bindPatientInfo(
                                        PatientInfoCardModel(
                                            age = bean?.age ?: 0,
                                            ageType = bean?.ageType ?: 0,
                                            patientName = bean?.patientName ?: "",
                                            gender = bean?.sex ?: -1,
                                            idCardAuth = bean?.idCardAuth ?: -1,
                                            allergicHistoryDetail = activity.inquiry.patientInfo?.allergicHistoryDetail
                                                ?: "",
                                            diseaseHistoryDetail = activity.inquiry.patientInfo?.diseaseHistoryDetail
                                                ?: "",
                                            pregnancy = activity.inquiry.extra?.pregnancy ?: ""
                                        )
                                    )
                                }

                            }
                        }

                    }

                    "911" -> {
                        // The inquiry card is always added here, whatever the mos count. The
                        // prescription row depends on the complaint's prescriptionNo.
                        val newItems = mutableListOf("countDown")
                        newItems.add("inquiryCard")
                        newItems.add("patientInfo")
                        newItems.add("inquiryInfo")
                        if (!detail.complaintDTO?.furtherUrl.isNullOrEmpty()) {
                            newItems.add("certificateVisit")
                        }
                        if (!detail.complaintDTO?.imgUrl.isNullOrEmpty()) {
                            newItems.add("certificateVisit")
                        }
                        if (!detail.complaintDTO?.extend?.prescriptionNo.isNullOrEmpty()) {
                            newItems.add("prescriptionNumber")
                        }
                        activity.page.addItems(*newItems.toTypedArray())
                        refreshComponent(detail) {
                            // When the complaint has no serviceId, the callback stops before
                            // binding the prescription number and the rp medicines. The
                            // prescription row then has no number and no click handler.
                            if (detail.complaintDTO?.extend?.serviceId.isNullOrEmpty()) {
                                return@refreshComponent
                            }
                            activity.page.children.forEach { child ->
                                if (child is PrescriptionNumberComponent) {
                                    child.applyData(
                                        PrescriptionDetailModel(
                                            number = detail.complaintDTO?.extend?.prescriptionNo
                                                ?: ""
                                        )
                                    )
                                    // Uses prescriptionNo as the medicationId parameter of the
                                    // prescription web page.
                                    child.view.setOnClickListener {
                                        WebActivityV2.start(
                                            activity,
                                            ApiHosts.getMAiCenterUrl(
                                                "/prescription" +
                                                        "?accessSource=h5" +
                                                        "&Authorization=${UserManager.getInstance().cookie.token}" +
                                                        "&medicationId=${detail.complaintDTO?.extend?.prescriptionNo ?: ""}"
                                            ),
                                            false
                                        )
                                    }
                                }
                                if (child is InquiryInfoCardComponent) {
                                    // Reads rp from the complaint's extend, not from a server
                                    // detail response. When it is empty, the inquiry card keeps
                                    // the preMedicineDTO medicines.
                                    val rpMedicines =
                                        detail.complaintDTO?.extend?.rp?.parseJsonArray(
                                            RPMedicineInfo::class.java
                                        )
                                    if (!rpMedicines.isNullOrEmpty()) {
                                        val rp: java.util.ArrayList<MedicineInfo> =
                                            rpMedicines.map { rp ->
                                                rp.toMedicineInfo()
                                            } as java.util.ArrayList<MedicineInfo>

                                        child.currentData?.medicineInfo = rp
                                    }
                                    child.currentData?.apply {
                                        child.bindInquiryInfo(this)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onEvent(event: Event<Any>) {
        super.onEvent(event)
    }

    /**
     * Binds every current page child from detail and activity.inquiry on a UI coroutine, then
     * calls onRefreshFinish. Callers add their items just before, and the 100 ms delay means those
     * children are walked after that pause, not synchronously.
     */
    private fun refreshComponent(detail: InquiryDetail, onRefreshFinish: (() -> Unit)?) {
        activity.lifecycleScope.launchUI {
            delay(100)
            val patientInfo = detail.complaintDTO?.extend?.patientInfo
            val description = detail.complaintDTO
            // Decides which certificate components get true. The first gets true only if
            // furtherUrl is empty, and every later one gets true. With both furtherUrl and imgUrl
            // set, the first gets false and the second true; with only imgUrl set, the single
            // component gets true.
            var isShowCert = false
            activity.page.children.forEach { child ->
                if (child is ConsultationCardComponent) {
                    child.applyData(
                        ConsultationCardModel(
                            sourceName = activity.inquiry.sourceName,
                            abilities = activity.inquiry.abilities?.filterNotNull(),
                            serviceName = activity.inquiry.serviceName,
                            mos = activity.inquiry.mos
                        )
                    )
                }
                // Binds members and status, then observes the timer. Each emission makes the
                // button bar visible.
                if (child is CountDownComponent) {
                    child.applyData(
                        CountDownComponentModel(
                            members = activity.inquiry.members?.toMutableList(),
                            status = activity.inquiry.status
                        )
                    )
                    // When the countdown reports its end, the timer is hidden and the bar becomes
                    // a single-weight group. The top and bottom layouts are hidden, both buttons
                    // read "返回", and the top and middle layouts close the screen.
                    child.observeCountDown(this@ConsultationConDescribeDelegate.activity) {
                        if (it?.isEnd == true) {
                            // countdown over: hide the timer and leave only "back" actions
                            child.view.visibility = View.GONE
                            activity.findViewById<ComponentView>(R.id.componentView).setCustomStyle(
                                JsonUtils.toJson(ButtonGroupCustomStyle().apply {
                                    weightSum = 1f
                                })
                            )
                            activity.topLayout?.visibility = View.GONE
                            activity.bottomLayout?.visibility = View.GONE
                            activity.buttons?.get(0)?.setData(JsonUtils.toJson(ComponentData().apply {
                                label = "返回"
                            }))
                            activity.buttons?.get(1)?.setData(JsonUtils.toJson(ComponentData().apply {
                                label = "返回"
                            }))
                            activity.topLayout?.setOnClickListener {
                                activity.finish()
                            }
                            activity.middleLayout?.setOnClickListener {
                                activity.finish()
                            }
                        } else {
                            // While time remains, the timer is visible and its value text is
                            // updated on every emission.
                            child.view.visibility = View.VISIBLE
                            child.setText(R.id.tv_count_down_value, it.formatTime)
                        }
                        activity.findViewById<ComponentView>(R.id.componentView).visibility =
                            View.VISIBLE
                    }
                }
                // Generic patient binding from the complaint's extend. Missing numbers default to
                // 0, unknown gender and id-card auth to -1, and texts to empty strings. No
                // pregnancy is passed here.
                if (child is PatientInfoCardComponent) {
                    child.bindPatientInfo(
                        PatientInfoCardModel(
                            age = patientInfo?.age ?: 0,
                            ageType = patientInfo?.ageType ?: 0,
                            patientName = patientInfo?.patientName ?: "",
                            gender = patientInfo?.sex ?: -1,
                            idCardAuth = patientInfo?.idCardAuth ?: -1,
                            allergicHistoryDetail = activity.inquiry.patientInfo?.allergicHistoryDetail
                                ?: "",
                            diseaseHistoryDetail = activity.inquiry.patientInfo?.diseaseHistoryDetail
                                ?: "",
                        )
                    )
                }
                if (child is InquiryInfoCardComponent) {
                    // A null preMedicineDTO or medicine list binds an empty list rather than null.
                    val medicines = detail.preMedicineDTO?.medicineInfo ?: arrayListOf()
                    child.bindInquiryInfo(
                        InquiryEmployPrescriptionInfoModel(
                            flowTag = detail.flowTag,
                            complaintDetail = detail.complaintDTO?.complaintDetail,
                            covidSymptomArr = detail.complaintDTO?.extend?.covidSymptomArr?.toMutableList(),
                            medicineInfo = medicines
                        )
                    )
                }

                if (child is CertificateVisitComponent) {
                    if (!isShowCert) {
                        isShowCert = description?.furtherUrl.isNullOrEmpty()
                    }
                    child.bindModel(
                        CertificateVisitModel(
                            complaintDetail = description?.complaintDetail,
                            furtherUrl = description?.furtherUrl,
                            imgUrl = description?.imgUrl,
                        ),
                        isShowCert,

                        )
                    // From here on, every later certificate component in this pass is bound with
                    // true.
                    isShowCert = true
                }
                if (child is PrescriptionNumberComponent) {
                }
                if (child is ServerMedicineCardComponent) {
                    // Uses the first moInfo whose orderId equals medicalOrderId. When none
                    // matches, the card is not bound, and a null status takes the back-only branch
                    // below.
                    val moInfo = detail.moInfos?.find {
                        it.orderId == medicalOrderId
                    }
                    if (moInfo != null) {
                        child.bindMoInfo(moInfo)
                    }
                    activity.findViewById<ComponentView>(R.id.componentView).visibility =
                        View.VISIBLE
                    // Status 2 gives a three-weight bar with the top layout shown. The middle
                    // layout accepts and the top layout refuses, each with a 400 ms debounce, and
                    // the screen closes only on success.
                    if (moInfo?.status == 2) {
                        activity.topLayout?.visibility = View.VISIBLE
                        activity.findViewById<ComponentView>(R.id.componentView).setCustomStyle(
                            ButtonGroupCustomStyle().apply {
                                weightSum = 3f
                            }.toJson2()
                        )
                        activity.buttons?.get(1)?.setData(ComponentData().apply {
                            label = "同意"
                        }.toJson2())
                        activity.middleLayout?.setDebounceClick(400L) {
                            // medicalOrderId is sent as medicationId, with activity.inquiryId as a
                            // string.
                            viewModel.serverAccept(
                                medicationId = medicalOrderId,
                                inquiryId = activity.inquiryId.toString(),
                            ).observeSingle(activity) {
                                onSuccess {
                                    activity.showToast("咨询申请成功")
                                    activity.finish()
                                }
                                onException {
                                    // On failure the screen stays open and the exception message
                                    // is shown as a toast.
                                    activity.showToast(it.message)
                                }
                            }
                        }
                        activity.topLayout?.setDebounceClick(400L) {
                            viewModel.serverRefuse(
                                medicationId = medicalOrderId,
                                inquiryId = activity.inquiryId.toString(),
                            ).observeSingle(activity) {
                                onSuccess {
                                    activity.showToast("拒绝申请成功")
                                    activity.finish()
                                }
                                onException {
                                    activity.showToast(it.message)
                                }
                            }
                        }
                    } else {
                        // Any status other than 2 hides the top layout and shows a two-weight bar.
                        // The second button reads "返回" and the middle layout only closes the
                        // screen.
                        activity.topLayout?.visibility = View.GONE
                        activity.middleLayout?.setDebounceClick(400L) {
                            activity.finish()
                        }
                        activity.findViewById<ComponentView>(R.id.componentView).setCustomStyle(
                            ButtonGroupCustomStyle().apply {
                                weightSum = 2f
                            }.toJson2()
                        )
                        activity.buttons?.get(1)?.setData(ComponentData().apply {
                            label = "返回"
                        }.toJson2())
                    }

                }
                // Checked once per child inside the loop, so it has no effect on a page without
                // children. It shows the bottom layout when showReferral is true and never hides
                // it.
                if (detail.showReferral == true) {
                    activity.bottomLayout?.visibility = View.VISIBLE
                }
            }
            // Runs once, after all children are bound and inside the same coroutine, so the branch
            // callback's bindings are the final ones.
            onRefreshFinish?.invoke()
        }
    }

}
