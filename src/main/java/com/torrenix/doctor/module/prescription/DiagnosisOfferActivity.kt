/*
 * Shows a rehabilitation-guidance prescription form for one inquiry record and lets the doctor add
 * drugs to it, check it, and send it back to the chat. Data is loaded through DiagnosisOfferVM,
 * either by record id or by inquiry id. The LiveData observers then build a PatientWestTemplate
 * view around a PatentPrescriptionBean. offerVM.prescriptionBean is the shared current
 * prescription: createWestTemplate sets it, drug results from request code 901 add to it, check
 * results write warnings into it, and the save observer sends it to the chat screen through
 * ShareChatViewModel.
 */
package com.torrenix.doctor.module.prescription

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean
import com.torrenix.doctor.module.prescription.view.ICheckPrescriptionTip
import com.torrenix.doctor.module.prescription.view.PatientWestTemplate
import com.torrenix.doctor.module.prescription.vm.DiagnosisOfferVM
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel
import com.torrenix.doctor2.utils.ext.logPostInfo
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_diagnostic_prescription_layout.*
import app.common.ToastUtils
import kotlin.jvm.JvmField

/**
 * 问诊下 诊断书处方
 */
@Route(path = DiagnosisOfferActivity.TAG)
class DiagnosisOfferActivity : BaseActivity() {

    /**
     * Injected by ARouter from the "inquiryId" extra that open sets; initData uses it only when
     * referralGenerate is false, with "0" as the fallback for null.
     */
    @Autowired
    @JvmField
    var inquiryId: String? = ""

    @Autowired
    @JvmField
    var storeName: String? = ""

    /**
     * Parsed to Long to look up the cached inquiry form in InquiryFormManager; the raw string is
     * also passed to the prescription check and to the drug search.
     */
    @Autowired
    @JvmField
    var recordId: String? = ""

    /**
     * Chooses the load path in initData: true queries by recordId through queryDrugPrescription,
     * false queries by inquiryId through inquiryDrugBean.
     */
    @Autowired
    @JvmField
    var referralGenerate:Boolean=false

    /**
     * Stays null until the first load result arrives and createWestTemplate runs, so every refresh
     * goes through a safe call.
     */
    internal var patientWestTemplate: PatientWestTemplate? = null
    /**
     * The view model is scoped to this activity, and its prescriptionBean is read by validation,
     * warning merging and saving.
     */
    internal val offerVM: DiagnosisOfferVM by viewModels()
    override fun getLayoutId(): Int {
        return R.layout.activity_diagnostic_prescription_layout
    }


    override fun onInitialization(savedInstanceState: Bundle?) {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.keyboardEnable(true)
        mImmersionBar.statusBarDarkFont(true, 0.5f).init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (referralGenerate) {
            offerVM.queryDrugPrescription(recordId ?: "0");
        } else {
            offerVM.inquiryDrugBean(inquiryId ?: "0")
        }

    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // A recordId that is null or not numeric looks up key 0.
        val inquiryFormModel = InquiryFormManager.getInstance()[recordId?.toLongOrNull() ?: 0L]
        val reocrdId = recordId?.toLongOrNull() ?: -1
        // A missing, non-numeric or non-positive id (for example "abc" gives -1), or no cached
        // form, logs both ids and finishes the activity.
        if (reocrdId <= 0 || inquiryFormModel == null) {
            logPostInfo("康复指导数据异常:id->${inquiryId}   reocrdId->${recordId}")
            finish()
        }
        tv_title.text = "康复指导"
        // The drug selection bar and the submit buttons are hidden, so submitting goes only
        // through the title bar's right-hand text.
        llDrugSelectBar.visibility = View.GONE
        btn_submit.visibility = View.GONE
        btn_submit_over.visibility = View.GONE

        ll_back.setOnClickListener {
           finish()
        }
        tv_right?.run {
            visibility = View.VISIBLE
            text = "提交建议"
            setOnClickListener {
                // Only a validation result of 1 leads on to the server-side prescription check.
                checkInquiryValid()
            }
        }
        initObserver()
    }


    private fun initObserver() {
        // Keeps only drugs whose drugType is 2. For example, types [1, 2, 2] give a prescription
        // with two patent drug entries.
        offerVM.inquiryDrugBeanLD.observe(this) {
            onSuccess {
                val prescriptionBean = PatentPrescriptionBean.create();
                it.drugList?.forEach {
                    if (it.drugType == 2) {
                        val patentDrugListBean = PatentPrescriptionBean.PatentDrugListBean.create(it)
                        prescriptionBean.patentDrugList.add(patentDrugListBean)
                    }
                }
                createWestTemplate(prescriptionBean, it.businessId.toString(), it.userId.toString())
            }
            // If loading fails, an empty prescription is still shown, using the cached form's
            // businessId and the logged-in user's id.
            onException {
                val inquiryFormModel = InquiryFormManager.getInstance()[recordId?.toLongOrNull() ?: 0L]
                val prescriptionBean = PatentPrescriptionBean.create()
                createWestTemplate(prescriptionBean, inquiryFormModel.businessId.toString(), UserManager.getInstance().userInfo.userId)
            }
        }

        offerVM.queryDrugPrescriptionLD.observe(this){
            onSuccess {
                // Only the first returned prescription is used; an empty list leaves null, and an
                // empty bean is then created below.
                offerVM.prescriptionBean=it.patentPrescriptionList.firstOrNull()
                 offerVM.prescriptionBean?.let { webInquiryBean->
                      webInquiryBean.patentDrugList?.forEach {
                        it.drugListBean=it.resetDrugListBean()
                    }
                 }

                 createWestTemplate(offerVM.prescriptionBean ?: PatentPrescriptionBean.create(), it.businessId.toString(), UserManager.getInstance().userInfo.userId)
            }
            onException {
                val inquiryFormModel = InquiryFormManager.getInstance()[recordId?.toLongOrNull() ?: 0L]
                createWestTemplate(PatentPrescriptionBean.create(), inquiryFormModel.businessId.toString(), UserManager.getInstance().userInfo.userId)
            }
        }

        offerVM.checkPrescriptionLD.observe(this) {
            onSuccess {
                // For the prescription being edited, sexWarnList is cleared on every drug and then
                // set only on the last one. With three drugs, only index 2 carries the warning.
                it.patientDiagnosePrescriptionWarnList?.forEach {warnBean->
                    if (warnBean.prescriptionNo.equals(offerVM.prescriptionBean?.prescriptionNo)){
                        offerVM.prescriptionBean?.patentDrugList?.let { drugList ->
                            // 只在最后一个药品上挂性别警示
                            drugList.forEachIndexed { index, element ->
                                element.sexWarnList=null
                                if (index==drugList.size-1){
                                    element.sexWarnList=warnBean
                                }
                            }
                        }
                    }
                }

                // Copies the check level, and copies each drug's warnings by matching goodsNo; a
                // drug with no match keeps the drugWarns it already had.
                it.patentPrescriptionWarnDetailList?.forEach {warnDetailBean->
                    //只更新被验证的处方。
                    if (warnDetailBean.prescriptionNo.equals(offerVM.prescriptionBean?.prescriptionNo)){
                        offerVM.prescriptionBean?.checkLevel=warnDetailBean.checkLevel

                        offerVM.prescriptionBean?.patentDrugList?.forEach {drugListBean->
                            warnDetailBean.patentDrugList
                                    ?.firstOrNull { warnDrugListBean -> drugListBean.goodsNo == warnDrugListBean?.goodsNo }
                                    ?.let { warnDrugListBean ->
                                        drugListBean.drugWarns=warnDrugListBean.drugWarns
                                    }
                        }
                    }
                }
                // The list is redrawn with the merged warnings before the dialog shows the full
                // check result.
                patientWestTemplate?.refreshDrugList()
                ICheckPrescriptionTip.createDialog(this@DiagnosisOfferActivity, it);
            }
            onException {
                ToastUtils.showToast(context, it.message)
            }
        }

        offerVM.savePrescriptionLD.observe(this) {
            onSuccess {
                // With no prescription there is nothing to share, so no toast is shown and the
                // screen does not navigate away.
                if (offerVM.prescriptionBean == null) { //没有开处方
                    return@onSuccess
                }
                //共享给 聊天界面。
                ShareChatViewModel.of2(this@DiagnosisOfferActivity)
                        .sendDiagnosisOfferMessage(it, InquiryFormManager.getInstance()[recordId?.toLongOrNull() ?: 0L], offerVM.prescriptionBean!!)
                ToastUtils.showToast(this@DiagnosisOfferActivity, "提交成功")
                // After the prescription is shared with the chat view model, the screen returns to
                // the existing V2ChatActivity.
                gBackToActivity(V2ChatActivity::class.java, null)
            }
            onException {
                ToastUtils.showToast(this@DiagnosisOfferActivity, it.message)
            }
        }
    }

    /**
     * Makes bean the current prescription and adds a new template view to ll_container; each call
     * adds another view, and patientWestTemplate points to the newest one.
     */
    internal fun createWestTemplate(bean: PatentPrescriptionBean, businessId: String, user: String) {
        offerVM.prescriptionBean = bean
        val viewPatientCaseTemplate = PatientWestTemplate(context)
        viewPatientCaseTemplate.isDiagnosisOffer = true
        viewPatientCaseTemplate.findViewById<LinearLayout>(R.id.llStoreName).visibility = View.VISIBLE
        viewPatientCaseTemplate.findViewById<TextView>(R.id.tvStoreName).text = this.storeName
        offerVM.prescriptionBean?.tempName = "康复指导单"
        viewPatientCaseTemplate.setData(this, offerVM.prescriptionBean)
        ll_container.addView(viewPatientCaseTemplate)
        /**
         * 显示添加药品
         */
        viewPatientCaseTemplate.tvDelete.visibility = View.GONE
        // The add-drug entry starts visible only when the prescription has no drugs yet.
        viewPatientCaseTemplate.tvAddDrug.visibility = if (bean.patentDrugList.isEmpty()) View.VISIBLE else View.GONE
        // Both add-drug views run this lambda, which captures the bean, the business id and the
        // user id given to this call.
        val openDrugSearchChoose = {
            openDrugSearch(bean, businessId, user)
        }
        viewPatientCaseTemplate.tvAddDrug.setOnClickListener {
            openDrugSearchChoose.invoke()
        }

        viewPatientCaseTemplate.llAddDrug.setOnClickListener {
            openDrugSearchChoose.invoke()
        }
        viewPatientCaseTemplate.setOnItemEditClick {
            // Editing uses request code 901, the same as the drug search, so an edited drug comes
            // back through the same result branch.
            DrugDetailActivity.startWest(this, it, 901)
        }
        this.patientWestTemplate = viewPatientCaseTemplate
    }

    /**
     * Needs a loaded prescription, because the bean is force-unwrapped. Codes 0, 3, 4 and 5 show a
     * message, 1 starts the check, and any other code does nothing.
     */
    fun checkInquiryValid() {
        val keFuPres = offerVM.prescriptionBean
        when (offerVM.checkInquiryValid(keFuPres!!)) {
            0 -> {
                showToast("请完善病历信息!")
            }
            1 -> {
                offerVM.checkPrescriptionResult(recordId.toString())
            }

            3 -> {
                showToast("康复指导中没有添加药品!")
            }
            4 -> {
                showToast("请完善处方中的药品必填信息!")
            }
            5 -> {
                showToast("一张西药处方最多添加5种药品!")
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without extras are ignored, including a cancelled search.
        if (data == null || data.extras == null) {
            return
        }
        when (requestCode) {
            // Passes the edited text back to the template's patient section.
            1000 -> {
                val oe = data.getParcelableExtra<ComplaintEditActivity.Edit?>("editType")
                patientWestTemplate
                        ?.viewPatientTemplate
                        ?.setTextFormEdit(oe)
            }
            // A drug coming back from the search or the detail screen is appended to the current
            // prescription, and the list is redrawn.
            901 -> {
                val drugBean = data.getSerializableExtra(PatentPrescriptionBean.PatentDrugListBean.TAG) as? PatentPrescriptionBean.PatentDrugListBean
                //获取选择的药品信息
                if (drugBean != null) {
                    drugBean.resetDrugListBean()
                    offerVM.prescriptionBean?.addPatentDrugList(drugBean)
                    patientWestTemplate?.refreshDrugList()
                }
            }
        }
    }

    fun openDrugSearch(prescriptionBean: PatentPrescriptionBean, businessId: String, userId: String) {
        // Collects the prescription's diagnosis ids as Ints for the search filter; with no
        // diagnosis the list stays empty.
        val list = ArrayList<Int>()
        prescriptionBean.diagnosis?.apply {
            val size = this.size
            for (i in 0 until size) {
                list.add(this[i].id.toInt()) // 传入诊断的id.
            }
        }
        // The search opens only when recordId parses as a Long. A business id or user id that is
        // not numeric is sent as 0, and the flag is true only when the cached form's storeId is
        // positive.
        recordId?.toLongOrNull()?.let { id ->
            val inquiryFormModel = InquiryFormManager.getInstance()[id]
            DrugSearchActivity.openDrugSearch(this,
                    2,
                    901,
                    businessId.toLongOrNull() ?: 0,
                    userId.toLongOrNull() ?: 0,
                    list,
                    inquiryFormModel.storeId > 0,//判断是否有药房
                    null,
                    recordId.toString(),
                    false)
        }
    }

    companion object {
        internal const val TAG = "/diagnosis/offer"

        /**
         * @param inquiryId     问诊单id
         * @param storeName     药房名字
         * @param recordId  问诊id
         */
        fun open(inquiryId: String, storeName: String, recordId: String,referralGenerate:Boolean) {
            // The extra keys match the @Autowired field names, so ARouter fills those fields when
            // the activity starts.
            Router.getInstance()
                    .buildPostcard(TAG)
                    .withString("inquiryId", inquiryId)
                    .withString("storeName", storeName)
                    .withString("recordId", recordId)
                    .withBoolean("referralGenerate", referralGenerate)
                    .navigation()
        }
    }


}
