/*
 * Drives the doctor-side chat screen on behalf of V2ChatFragment: it wires the input box, the
 * doctor tool bar and the quick-expression list. It also bridges message loading and sending to
 * the chat UI kit and reacts to view-model results, IM card clicks and mini-program events. Most
 * work runs through the fragment, whose inquiryRecord is both read and replaced here. Prescribing
 * is a chain of asynchronous checks: channel lookup, then the smart-inquiry tag scan and
 * certificate check, then a cached or remote inquiry form. initView must run first, because it
 * registers the lifecycle observer and calls initObserver, which installs the view-model observers
 * and the shared callbacks.
 */
package com.torrenix.employ.helper.delegate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor.module.main.bean.DoctorServiceId
import com.torrenix.doctor.module.prescription.bean.PrescriptionOrderResult
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.auth.vm.AuthViewModel
import com.torrenix.doctor2.module.work.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import app.util.adapter.DoctorUtilAdapter
import doctor.adapter.QuickExpressionAdapter
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.doctor2.module.work.ui.conversation.model.Data
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType
import com.torrenix.doctor2.module.work.ui.model.QuickExpressionModel
import com.torrenix.doctor2.utils.ext.logPostInfo
import com.torrenix.doctor2.utils.ext.checkCertDownload
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import com.torrenix.employ.helper.delegate.impl.ChatDelegateImpl
import com.torrenix.employ.helper.delegate.impl.DelegateDispatch
import com.torrenix.employ.helper.delegate.vm.ChatViewModel
import com.torrenix.employ.helper.delegate.vm.ShareChatViewModel
import com.torrenix.employ.helper.delegate.vm.ShareInquiryViewModel
import json.JsonUtils as GsonUtils
import com.torrenix.library.uni.UniEventDispatcher
import com.torrenix.library.utils.KvStore
import com.google.gson.JsonObject
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

import io.dcloud.feature.barcode2.BarcodeProxy
import io.dcloud.feature.sdk.Interface.IUniMP

/**
 * Implements both delegate interfaces, so the fragment can forward lifecycle, click, message and
 * mini-program events here instead of handling them itself.
 */
class V2ChatFragmentDelegate(v2ChatFragment: V2ChatFragment) :
    ActivityDelegate, ChatDelegateImpl {
    val fragment: V2ChatFragment = v2ChatFragment
    /**
     * Created lazily around the fragment's input layout and used only as a view lookup and
     * visibility helper for views inside that layout. Every adapter.getView and setGone call in
     * this class goes through it.
     */
    val adapter by lazy { BaseViewHolder(fragment.getInputLayout()) }

    /**
     * chatViewModel, authViewModel and consultDescribeViewModel are scoped to the fragment. The
     * two share view models come from their own static getters and are resolved on first use.
     */
    val chatViewModel: ChatViewModel by fragment.viewModels()
    val authViewModel: AuthViewModel by fragment.viewModels()
    val shareChatViewModel: ShareChatViewModel by lazy { ShareChatViewModel.getShareChatViewModel(fragment) }
    val shareInquiryViewModel: ShareInquiryViewModel by lazy { ShareInquiryViewModel.getShareInquiryViewModel(fragment) }
    val consultDescribeViewModel: ConsultDescribeViewModel by fragment.viewModels()

    val quickExpressionAdapter by lazy {
        QuickExpressionAdapter().apply {
            setOnItemClickListener { quickAdapter, _, position ->
                val model = (quickAdapter.getItem(position) ?: return@setOnItemClickListener) as QuickExpressionModel
                // Replaces the whole input text with the chosen phrase's titleContent, so any
                // "#keyword" the doctor typed is overwritten.
                this@V2ChatFragmentDelegate.adapter.getView<EditText>(R.id.chat_message_input).setText(model.titleContent)
            }
        }
    }

    private val doctorUtilsBarAdapter by lazy {
        DoctorUtilAdapter(mutableListOf("开具处方","开用药建议单","快捷语")).apply {
            // Position 0 starts the full prescription chain in openDrugPrescription.
            setOnItemClickListener { _, _, position ->
                if (position == 0) {
                    openDrugPrescription()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // Registering the delegate as a lifecycle observer is what lets the overridden lifecycle
        // callbacks, such as onDestroy, reach this class.
        fragment.lifecycle.addObserver(this)
        (fragment.activity as V2ChatActivity).findViewById<TextView>(R.id.tv_inquiry_id).text =
            "ID:${fragment.getInquiryId()}"
        // The tool bar starts hidden. The rtcInfoLD success handler in initObserver shows it
        // again.
        adapter.setGone(R.id.rlDoctorUtils,true)


        adapter.getView<RecyclerView>(R.id.rvDoctorTool).apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(this@V2ChatFragmentDelegate.fragment.requireContext(),
                LinearLayoutManager.HORIZONTAL,true)
            adapter = doctorUtilsBarAdapter
        }
        val concurrentList = adapter.getView<RecyclerView>(R.id.rvQuickExpression).apply {
            adapter = quickExpressionAdapter
            addItemDecoration(
                DividerItemDecoration(
                    this@V2ChatFragmentDelegate.fragment.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
        adapter.getView<TextView>(R.id.chat_message_input).addTextChangedListener(object:TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val input = s.toString()
                    // Searching needs the '#' plus at least two characters. For example "#a" has
                    // length 2 and cancels the query, while "#ab" has length 3 and searches.
                    if (input.startsWith("#") && input.length > 2) {
                        // While a quick-expression query is still in the Start state, new
                        // keystrokes start no second search.
                        if (chatViewModel.quickExpressionLD.liveData.value !is Results.Start) {
                            // Every '#' is stripped, not just the leading one. For example "#a#b"
                            // searches for "ab". When the search completes, the callback runs
                            // KeywordSelectedHandler and then shows the list.
                            quickExpressionAdapter.setSearchKey(s.toString().replace("#", "")
                            ) { KeywordSelectedHandler(this@V2ChatFragmentDelegate)(it); concurrentList.visibility = View.VISIBLE }
                        }
                    } else {
                        // Any other input cancels a pending query and hides the list.
                        chatViewModel.cancelQuery()
                        concurrentList.visibility = View.GONE
                    }
                }
            })
        // 智能问诊停止
        fragment.getInputLayout().findViewById<LinearLayout>(R.id.ll_stop_smart_inquiry).getChildAt(0).setOnClickListener{
            SweetAlertDialog.Builder(fragment.activity).setTitle("温馨提示")
                .setMessage("正在使用使用智能问诊自动询问患者病情，确定停止智能问诊吗？")
                .setTextGravity(Gravity.CENTER)
                .setPositiveButtonColor(ContextCompat.getColor(fragment.requireContext(),R.color.color_FE6057))
                .setTitleHide(false)
                .setNegativeButton("取消") { _, _, _ ->
                }
                .setPositiveButton("确定") { _, _, _ ->
                    val id = fragment.getInquiryRecord().roomInfo?.roomId.toString()
                    val patientId= fragment.getPatientAccountId().toString()
                    val inquiryId= fragment.getInquiryId().toString()
                    // Stops smart inquiry using the room id, the patient account id and the
                    // inquiry id of the current record, each converted to a string.
                    chatViewModel.stopSmartInquiry(id,patientId,inquiryId)
                }
                .show()
        }
        // A null status becomes -1, which stays below the threshold in updateInquiryStatus, so the
        // input area is left unchanged.
        updateInquiryStatus(fragment.inquiryRecord.status ?: -1)
        // RTC info is requested only for a video inquiry that is still in progress. A missing
        // first channel or room id is sent as an empty string.
        if (fragment.inquiryRecord?.isVideoInquiry() == true && fragment.inquiryRecord.isInquirying()){
            chatViewModel.getRtcInfo(
                fragment.getInquiryId().toString(),
                fragment.getPatientAccountId().toString(),
                fragment.inquiryRecord?.roomInfo?.channelList?.firstOrNull()?.channelValue?:"",
                fragment.inquiryRecord?.roomInfo?.roomId ?: ""
            )
        }
        // Observers are installed before the share callbacks below, so results that arrive during
        // setup already reach their handlers.
        initObserver()
        // 开处方、查询处方单回调
        ShareChatViewModel.getShareChatViewModel(fragment).apply {
            // When the share view model reports it has finished, the whole check-then-prescribe
            // chain runs again.
            onFinish = {
                openDrugPrescription()
            }

            // Queries the form for the record's extra recordId, or -1 when it is missing or not
            // numeric, and hands the caller's callback on to queryDrugPrescription.
            inquiryCallback = {
                queryDrugPrescription(fragment.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1L, it)
            }
        }
    }

    override fun queryMessageList(lastMessageId: String, appId: String, roomId: String, isHistory: Boolean,
        inquiryId: String, iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>) {
        // observeSingle bridges one view-model result into the kit's callback. Success passes the
        // message list through, and an exception reports its code and message under the
        // "IMClientImp" label.
        chatViewModel.queryMessageList(appId, roomId, lastMessageId, isHistory, inquiryId).observeSingle(fragment) {
            onSuccess { iuiKitCallBack.onSuccess(it) }
            onException { iuiKitCallBack.onError("IMClientImp", it.code, it.message) }
        }
    }

    override fun sendMessage(messageInfo: MessageInfo) = fragment.sendMessageInfo(messageInfo)

    fun updateInquiryStatus(status: Int) {
        // Status 6 or higher makes the input area visible. Lower values never hide it.
        if (status >= 6) adapter.setVisible(R.id.ll_input, true)
    }

    override fun onViewClick(view: View): Boolean {
        when (view.id) {

        }
        return false
    }

    override fun onShow() {
    }

    override fun onResume() {
    }

    override fun onDestroy() {
        DelegateDispatch.unregister(this)
        // Clears the two drug-related KvStore keys so their values do not carry over to the next
        // chat screen.
        KvStore.getInstance(BarcodeProxy.context).remove2("relation_channel_for_drug")
        // 是否允许药品缺货
        KvStore.getInstance(BarcodeProxy.context).remove2("out_of_stock_enable_for_drug")
        // Closes the mini program only if one was assigned to uniMiniProgram.
        uniMiniProgram?.closeTorriLio()
    }

    /**
     * @Description  打开另外一个 Activity
     */
    fun openActivity(cls: Class<out Activity?>?, bundle: Bundle?) {
        val intent = Intent()
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // A null cls throws a NullPointerException here.
        intent.setClass(fragment.requireContext(), cls!!)
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target back to the
        // top and clears the activities above it, instead of stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        fragment.startActivity(intent)
    }

    /**
     * Only the most recent callback is kept. Each call to checkStoreIdExist overwrites it, so a
     * result runs whatever callback was stored last.
     */
    var verifySuccessCallback: (() -> Unit)? = null
        private set
    private var inquirySuccessCallback: ((DoctorInquiryModel) -> Unit)? = null

    var isDraftPrescriptionFound = false

    /**
     * @Description  查询问诊单绑定的渠道，校验通过后才能使用后续功能
     */
    fun checkStoreIdExist(onVerifySuccess: () -> Unit) {
        verifySuccessCallback = onVerifySuccess
        // Looks up the channel bound to the current inquiry id. Success runs the stored callback.
        chatViewModel.queryChannelInfoByHisRecordId(fragment.getInquiryId()).observe(fragment){
            onSuccess {
                verifySuccessCallback?.invoke()
            }
            onException {
                // On failure the host activity is finished after 350 ms, posted on the main
                // looper. The prescription chain then stops.
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    fragment.requireActivity().finish()
                },350)
            }
        }
    }


    /**
     * @Description  检查是否开启智能问诊
     */
    private fun checkSmartInquiry(onVerifySuccess: () -> Unit) {
        logPostInfo("校验智能问诊->草稿处方")
        // The tag scan runs only while the flag is false. Once the flag is true, set either here
        // or by a DRAFT_PRESCRIPTION_CARD_EVENT card, the scan is skipped.
        if (!isDraftPrescriptionFound){
            // The flag becomes true when a tag has key "INTELLIGENT_INQUIRY" and its tagValue JSON
            // has an integer "type" of 2. A record with no tags leaves the flag false.
            isDraftPrescriptionFound = fragment.inquiryRecord.tags?.find {
                GsonUtils.fromJson(it.tagValue, JsonObject::class.java)
                    ?.getAsJsonPrimitive("type")?.asInt == 2 && it.tagKey == "INTELLIGENT_INQUIRY"
            } != null
            logPostInfo("草稿处方有无 $isDraftPrescriptionFound")
        }
        // The scan result does not gate the chain. onVerifySuccess runs only when the certificate
        // check for the record's extra recordId succeeds; that id falls back to -1.
        fragment.checkCertDownload(fragment.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1L) {
            onVerifySuccess()
        }
    }


    var quickKeyword: String? = ""

    var drugPrescriptionShown = false


    var pendingRecordId: String? = ""

    // ==========================================消息处理 ===========================================
    private fun initObserver() {
        fragment.apply {
            // Each successful quick-expression result replaces the list contents with a new
            // mutable copy.
            chatViewModel.quickExpressionLD.observe(this){
                onSuccess {
                    quickExpressionAdapter.setNewInstance(it.list.toMutableList())
                }
            }
            chatViewModel.rtcInfoLD.observe(this, false){
                onSuccess {
                    // A successful RTC lookup hides the message list and shows the tool bar and
                    // input layout.
                    this@V2ChatFragmentDelegate.adapter.setGone(R.id.chat_list_view, true)
                    this@V2ChatFragmentDelegate.adapter.setGone(R.id.rlDoctorUtils, false)
                    this@V2ChatFragmentDelegate.adapter.setGone(R.id.chat_input_layout, false)
                }
            }
            chatViewModel.rtcOperationLD.observe(this){
                onSuccess {
                    logPostInfo("变更rtc的token")
                }
                onException {
                    Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                }
            }
            authViewModel.observeUITask(this)
            // A successful reload replaces the fragment's inquiryRecord, which later reads such as
            // isInquirying and extra.recordId depend on.
            consultDescribeViewModel.inquiryRecordRequest.observe(this, true) {
                onSuccess {
                    inquiryRecord = it
                }
                onException {
                    Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                }
            }
            chatViewModel.patientInfoLD.observe(this) {
                // Runs on every patientInfo emission, whatever state it carries.
                handlePatientInfo(fragment, this@V2ChatFragmentDelegate)
            }

            // The record's current data list is copied at each append. The entry is added to that
            // copy, which is then assigned back to inquiryRecord.data.
            val toMutableList = { inquiryRecord.data?.toMutableList() ?: ArrayList() }

            shareChatViewModel.onSendPrescriptionStart = {
                chatLayout.sendMessage(MessageInfoUtil.buildTextMessage("结合您的症状描述，考虑您本次复诊的诊断为【$it】"), false)
            }
            shareChatViewModel.onSendPrescriptionEnd = {
                chatLayout.postDelayed({
                    // The closing advice message is sent 200 ms after the end signal.
                    chatLayout.sendMessage(MessageInfoUtil.buildTextMessage("用药前请仔细阅读说明书中禁忌、 注意事项部分，用药过程如有不适，请您随时上线咨询或及时去线下医院检查就诊，注意按时复诊。"), false)
                }, 200)
            }

            // Sends the prescription as a custom message, then records it in the inquiry data as
            // dataType 2, stage 1.
            shareChatViewModel.onSendPrescription = { msg ->
                sendCustomMessage(msg)
                inquiryRecord.data = toMutableList().apply { add(Data(dataJson = msg, dataType = 2, stage = 1)) }
                logPostInfo("医生进入聊天室:开方成功：id " + fragment.getInquiryId() + "  ")
            }

            shareChatViewModel.onSendChatMessage = { message, bundle ->
                chatLayout.postDelayed({
                    // The message is sent 100 ms later. Only a bundle with sourceType 1 also
                    // appends its sourceMsg to the record data, with null stored as an empty
                    // string.
                    chatLayout.sendMessage(message, false)
                    bundle?.apply {
                        if (getInt("sourceType") == 1) {
                            inquiryRecord.data = toMutableList().apply { add(Data(dataJson = getString("sourceMsg") ?: "", dataType = 2, stage = 1)) }
                        }
                    }
                }, 100)
            }
        }

        UniEventDispatcher.addEvent(fragment){
            onReceive{
            }
        }
    }

    fun openDrugPrescription(){
        // Each step starts only after the previous one succeeds: channel check, then smart-inquiry
        // and certificate check, then the form query. The final callback does nothing, so the
        // effect comes from what queryDrugPrescription starts.
        checkStoreIdExist {
            checkSmartInquiry {
                queryDrugPrescription(fragment.getInquiryId()) {
                }
            }
        }
    }



    // 优先取本地缓存的问诊单，否则请求接口
    fun queryDrugPrescription(recordId:Long, onSuccess:((model: DoctorInquiryModel)->Unit)) {
        // The callback is stored before the lookup and stays exposed through
        // getInquirySuccessCallback.
        inquirySuccessCallback = onSuccess

        val model = InquiryFormManager.getInstance().get(recordId)
        // On a cache hit the callback runs at once with the cached model. On a miss the view-model
        // request is started instead, and the callback is not invoked here.
        model?.apply {
            getInquirySuccessCallback()?.invoke(this)
        } ?: chatViewModel.queryDrugPrescription(
            0,
            recordId,
            UserManager.getInstance().doctorInfo.doctorId.toString(),
            fragment.getInquiryRecord().patientInfo?.patientId.toString(),
            fragment.getInquiryId().toString(),
            "2",
            fragment.getPatientAccountId().toString()
        )
    }

    fun getInquirySuccessCallback(): ((model: DoctorInquiryModel) -> Unit)? {
        return inquirySuccessCallback
    }


    var uniMiniProgram: IUniMP? = null

    override fun onUniEvent(event: Event<Any>) {
        when (event.code) {
            // Event code ON_VIDEO_FINISH refreshes the RTC token for this inquiry and patient.
            EventConstant.ON_VIDEO_FINISH -> {
                // A missing patient id or room id is sent as an empty string.
                chatViewModel.rtcTerminate(fragment.getInquiryId().toString(),fragment.getPatientAccountId().toString(),fragment.inquiryRecord?.patientInfo?.patientId?.toString() ?: "",fragment.inquiryRecord?.roomInfo?.roomId ?: "")
            }
        }


    }




    @JvmName("onIMCardTypeClick")
    private fun IMCardType.onIMCardClickEvent(
        bundle: Bundle,
    ) {
        when (this) {
            IMCardType.PRESCRIPTIONS -> {
                Router.getInstance().navigate("/inquiry/prescriptionDTO", Bundle().apply {
                    putString(
                        "recordItem", GsonUtils.toJson(PrescriptionOrderResult().apply {
                            // The bundle's Long recordId is narrowed with toInt, so values beyond
                            // the Int range wrap.
                            recordId = bundle.getLong("recordId").toInt()
                            // A missing or non-numeric patientId becomes 0. The same fallback
                            // applies to a bad userId below.
                            patientId = bundle.getString("patientId")?.toLongOrNull() ?: 0
                            userId =
                                UserManager.getInstance().userInfo.userId.toLongOrNull() ?: 0
                            // Falls back to the current fragment's inquiry id when the card
                            // carries none.
                            inquiryId = bundle.getString("inquiryId") ?: fragment.getInquiryId().toString()
                            doctorServiceId = DoctorServiceId.IM
                        })
                    )
                })
            }
            IMCardType.PATIENT_DESCRIPTION -> {
                // A missing inquiryId is passed on as null to the description screen.
                val i = bundle.getString("inquiryId")
                Router.getInstance()
                    .buildPostcard("/work/consultationDescribe")
                    .withString("inquiryId", i)
                    .navigation()
            }

            IMCardType.DRAFT_PRESCRIPTION_CARD -> {
                val recordId = bundle.getLong("recordId")
              // A missing or non-numeric extra recordId becomes -1. A card without a recordId
              // reads as 0 from getLong, so it cannot match a valid id.
              var extra = fragment.inquiryRecord?.extra?.recordId?.toLongOrNull()?: -1L
                // Only the draft belonging to the current, still active inquiry opens for editing.
                // For example, a card recordId of 123 with extra recordId "123" opens the form
                // with isEdit set; anything else opens the read-only detail route with the card's
                // bundle.
                if (recordId ==  extra && fragment.inquiryRecord.isInquirying()) {
                    // 正在问诊的草稿处方才能点进详情
                    queryDrugPrescription(recordId){model->
                        model.isEdit = true
                    }
                }else{
                    Router.getInstance().navigate("/inquiry/prescriptionDetail", bundle)
                }
            }
            IMCardType.DRAFT_PRESCRIPTION_CARD_EVENT -> {
                val recordId = bundle.getLong("recordId")
                if (recordId ==  (fragment.inquiryRecord?.extra?.recordId?.toLongOrNull()?: -1L) && fragment.inquiryRecord.isInquirying()) {
                    // Marks the draft as already known, so checkSmartInquiry skips its tag scan.
                    isDraftPrescriptionFound = true
                }
            }

            else -> {
            }
        }


    }

    override fun onIMCardClick(
        type: IMCardType,
        apply: Bundle
    ) {
        // Forwards to the private extension, which holds the per-type handling.
        type.onIMCardClickEvent(apply)
    }

}
