/*
 * Acts as the default behaviour delegate for a V2ChatFragment: it loads and orders chat history,
 * wires the input area, quick phrases and doctor tool bar, and reacts to inquiry, signing, refusal
 * and mini-program events. State is shared with the fragment through owner fields such as
 * inquiryRecord, inquiryId and roomId, and through ViewModels scoped to the owner. onCreate must
 * run first, since it registers the observers whose inquiry-record result fills ChatInfo and then
 * calls owner.initView, which in turn calls this delegate's initView. Subclasses override the open
 * hooks, such as handleSendMessage and updateInputVisibility, to change per-inquiry behaviour.
 */
package com.torrenix.employ.helper.delegate.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import dalsavex.helper.DalsaVexHelper
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import com.torrenix.employ.helper.delegate.impl.ChatDelegateImpl as ChatQueryDelegate
import com.torrenix.employ.helper.delegate.impl.DelegateDispatch
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel
import com.torrenix.doctor2.module.sharevm.ShareInquiryViewModel
import com.torrenix.doctor2.module.work.ui.consultation.componet.RefuseReasonDialog
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel
import com.torrenix.doctor2.module.work.ui.conversation.message.V2ChatMessageHolder
import com.torrenix.doctor2.module.work.ui.conversation.model.Data
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType
import com.torrenix.doctor2.module.work.ui.model.QuickExpressionModel
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.logPostInfo
import com.torrenix.doctor2.utils.ext.parseJsonArray
import com.torrenix.doctor2.utils.ext.showSignDialog
import com.torrenix.doctor2.utils.ext.toJsonObject
import com.torrenix.employ.helper.delegate.vm.ChatViewModel
import com.torrenix.library.uni.UniEventDispatcher
import com.torrenix.library.utils.log.XLogHelper
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import app.common.EventPoster
import app.common.ToastUtils
import date.DateUtils as MessageDateFormat
import app.util.adapter.DoctorUtilAdapter
import app.chat.push.ImPushManager
import io.dcloud.feature.sdk.Interface.IUniMP
import kotlinx.coroutines.delay
import doctor.adapter.QuickExpressionAdapter

open class BaseV2FragmentDelegate(val owner: V2ChatFragment) : ActivityDelegate, ChatQueryDelegate {

    /**
     * Both this and chatStateViewModel come from owner.viewModels with the same class and the
     * owner's store, so they resolve to one shared ChatViewModel instance.
     */
    private val chatViewModel: ChatViewModel by owner.viewModels<ChatViewModel>()
    protected val chatStateViewModel: ChatViewModel by owner.viewModels<ChatViewModel>()
    open val consultDescribeViewModel: ConsultDescribeViewModel by owner.viewModels<ConsultDescribeViewModel>()
    /**
     * Created lazily so obtain(owner) only runs once the fragment is in use; of2 below follows the
     * same pattern.
     */
    protected val shareInquiryViewModel: ShareInquiryViewModel by lazy {
        ShareInquiryViewModel.obtain(owner)
    }
    protected val shareChatViewModel: ShareChatViewModel by lazy {
        ShareChatViewModel.of2(owner)
    }

    protected val doctorUtilsBarAdapter: DoctorUtilAdapter by lazy { DoctorUtilAdapter(mutableListOf()) }

    /**
     * Read once from the fragment arguments; queryMessageList sets it to false after queuing the
     * greeting, so the greeting goes out at most once per delegate.
     */
    var chatFirst: Boolean = owner.arguments?.getBoolean("CHAT_IS_FIRST", false) ?: false

    open val quickAdapter: QuickExpressionAdapter by lazy {
        // Tapping a phrase replaces the whole input text with its titleContent; a null item at
        // that position is ignored.
        QuickExpressionAdapter().apply {
            // 点击快捷语，填入输入框
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) ?: return@setOnItemClickListener
                val model = item as QuickExpressionModel
                baseViewHolder.getView<EditText>(R.id.chat_message_input).setText(model.titleContent)
            }
        }
    }

    /**
     * Held open by other code; this delegate only closes it, after a sendMessage or copyMessage
     * mini-program event and in onDestroy.
     */
    open var torriLio: IUniMP? = null

    /**
     * Wraps the fragment's input layout lazily, so it must not be touched before getInputLayout
     * can return that view.
     */
    val baseViewHolder: BaseViewHolder by lazy {
        BaseViewHolder(owner.getInputLayout())
    }

    var isStarted: Boolean = false

    /**
     * Loads a page of messages and adapts it for the IM UI. Non-history pages pass through
     * unchanged. History pages with a lastMessageId return an empty list, and the first history
     * page is re-sorted by msgSeq2.
     */
    override fun queryMessageList(
        lastMessageId: String,
        appId: String,
        roomId: String,
        isHistory: Boolean,
        inquiryId: String,
        iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>,
    ) {
        chatViewModel.queryMessageList(appId, roomId, lastMessageId, isHistory, inquiryId)
            .observeSingle(owner) {
                onSuccess { result ->
                    if (isHistory) {
                        if (lastMessageId.isNotEmpty()) {
                            iuiKitCallBack.onSuccess(mutableListOf())
                        } else {
                            for (root in result) {
                                try {
                                    // A parse failure, a non-numeric msgSeq or a null msgSeq
                                    // (seqPart!! then throws) lands in the catch, which sets
                                    // msgSeq2 to 0 so the message sorts first.
                                    val date = MessageDateFormat.format.parse(root.msgTime)
                                    val msgSeq = root.msgSeq?.toInt()
                                    // Keeps only the low six digits, so it fits under the scaled
                                    // seconds. For example, a time of 5000 ms and msgSeq 2000042
                                    // give 5 * 1000000 + 42 = 5000042.
                                    val seqPart = msgSeq?.let { (it % 1000000).toLong() }
                                    // msgSeq2 is the sort key for the history page: the message
                                    // time in whole seconds, scaled by 1000000, plus seqPart.
                                    root.msgSeq2 = date.time / 1000 * 1000000L + seqPart!!
                                } catch (e: Exception) {
                                    println("Error processing message: ${e.message}")
                                    root.msgSeq2 = 0L
                                }
                            }
                            iuiKitCallBack.onSuccess(result.sortedWith { o1, o2 ->
                                compareValues(o1.msgSeq2, o2.msgSeq2)
                            })
                        }

                    } else {
                        iuiKitCallBack.onSuccess(result)
                    }
                    // Only the first page (no lastMessageId) can trigger the greeting, and only
                    // while chatFirst is still true.
                    if (lastMessageId.isEmpty()) {
                        if (chatFirst) {
                            // Cleared before the coroutine starts, so a second first-page load
                            // within the one-second delay cannot queue another greeting.
                            chatFirst = false
                            owner.lifecycleScope.launchUI {
                                delay(1000)
                                val doctorName = UserManager.getInstance().getDoctorInfo().realName
                                // Builds a greeting with the doctor's real name and sends it as a
                                // normal text message through the chat layout.
                                val msgText =
                                    String.format("您好，我是%1\$s医师，很高兴为您服务~", doctorName)
                                val message = MessageInfoUtil.buildTextMessage(msgText)
                                owner.getChatLayout()?.sendMessage(message, false)
                            }
                        }

                    }
                }
                onException {
                    // Uses the fixed module name "IMClientImp" together with the exception's code
                    // and message.
                    iuiKitCallBack.onError("IMClientImp", it.code, it.message)
                }
            }
    }

    override fun onViewClick(view: View): Boolean {
        // Returning false means this base delegate handles no view clicks; subclasses can
        // override.
        when (view.id) {

        }
        return false
    }



    /**
     * Called for every message the chat layout is about to send, as wired in initView; empty here
     * so subclasses decide what sending does.
     */
    open fun handleSendMessage(
        messageInfo: MessageInfo?,
        sendImageMessageFlag: Boolean
    ) {
    }

    override fun onCardAction(type: IMCardType, apply: Bundle) {

    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Assumes the host activity is a V2ChatActivity; any other host makes this cast throw.
        val chatActivity = owner.activity as V2ChatActivity
        chatActivity.findViewById<TextView>(R.id.tv_inquiry_id).text =
            "ID:" + owner.inquiryId
        val recyclerView = baseViewHolder.getView<RecyclerView>(R.id.rvQuickExpression)
        recyclerView.adapter = quickAdapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                owner.context,
                LinearLayoutManager.VERTICAL
            )
        )
        baseViewHolder.getView<TextView>(R.id.chat_message_input).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Searching starts only when the text has more than two characters and contains '#'.
            // For example, "#ab" searches for "ab", while "#a" cancels any query and hides the
            // list.
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                val isAtQueryType: Boolean = content.contains("#")
                if (content.length > 2 && isAtQueryType) {
                    // A query already in the Start state is left to finish rather than starting
                    // another.
                    if (chatStateViewModel.quickExpressionLD.liveData.value is Results.Start) {
                        return
                    }
                    quickAdapter.setSearchKey(content.replace("#", "")) {
                        chatStateViewModel.queryQuickExpressions(it)
                    }
                } else {
                    chatStateViewModel.cancelQuery()
                    recyclerView.visibility = View.GONE
                }
            }
        })

        // Hides the doctor-utils container and shows the tool list instead, laid out horizontally
        // with reverseLayout set to true.
        baseViewHolder.setGone(R.id.rlDoctorUtils, true)
        val toolsRecyclerView = baseViewHolder.getView<RecyclerView>(R.id.rvDoctorTool)
        toolsRecyclerView.visibility = View.VISIBLE
        val linearLayoutManager = LinearLayoutManager(owner.requireContext(), LinearLayoutManager.HORIZONTAL, true)
        toolsRecyclerView.layoutManager = linearLayoutManager
        toolsRecyclerView.adapter = doctorUtilsBarAdapter

        // The status is read 100 ms later on the UI scope, and a null status becomes -1, which
        // leaves the input hidden.
        owner.lifecycleScope.launchUI {
            delay(100)
            val status = owner.inquiryRecord.status
            this@BaseV2FragmentDelegate.updateInputVisibility(status ?: -1)
        }
        // Routes every outgoing message through the overridable handleSendMessage.
        owner.getChatLayout().setSendMessageListener { messageInfo, sendImageMessageFlag ->
            this.handleSendMessage(
                messageInfo,
                sendImageMessageFlag
            )
        }

        ImPushManager.advancedMessageDispatcher.addHandler(V2ChatMessageHolder(this))
        // Handles events from the uni mini-program. Each payload is a JSON object: "mes" holds
        // text for sending or copying, and "lists" holds a JSON-array string of quick phrases.
        UniEventDispatcher.addUniEventListener(owner) {
            setInvokeCallback { packageName, eventName, data, dcUniMPJSCallback ->
                when (eventName) {
                    "sendMessage" -> {
                        val sendMessage = data.toJsonObject().getAsJsonPrimitive("mes").asString
                        owner.sendMessageInfo(MessageInfoUtil.buildTextMessage(sendMessage))
                        torriLio?.closeTorriLio()
                        owner.applyInquiryTags()
                    }
                    "copyMessage" -> {
                        val message = data.toJsonObject().getAsJsonPrimitive("mes").asString
                        baseViewHolder.getView<EditText>(R.id.chat_message_input).setText(message)
                        torriLio?.closeTorriLio()
                    }
                    "sendMessageList" -> {
                        // Replaces the phrase list used when filtering quick-expression results.
                        chatStateViewModel.quickExpressions = data.toJsonObject().get("lists").asString.parseJsonArray(QuickExpressionModel::class.java)
                    }
                }
            }
        }
    }

    /**
     * 根据问诊状态更新输入框可见性
     */
    open fun updateInputVisibility(status: Int){
        // Only statuses of 6 or more reveal ll_input. Lower values, including -1, change nothing,
        // so the input keeps whatever visibility it already had.
        if(status>=6){  //展示输入框，
            baseViewHolder.setVisible(R.id.ll_input,true)
        }
    }


    override fun onCreate() {
        // Shared dispatch runs before the observers are registered, and each call to onCreate
        // registers a further set of observers.
        DelegateDispatch.onCreate(this)
        initObserver()
    }


    override fun onResume() {

    }

    override fun onShow() {


    }

    override fun onDestroy() {
        DelegateDispatch.onDestroy(this)
        // Closing here means an open mini-program does not outlive the chat screen.
        torriLio?.closeTorriLio()
    }

    @SuppressLint("ResourceType")
    override fun onEvent(event: Event<Any>) {
        DelegateDispatch.onEvent(this, event)
        when (event.code) {
            EventConstant.JS_IM_MESSAGE -> {
                // If the payload has no prescriptionId, the event is dropped without a request.
                val prescriptionId =
                    event.data.toJsonObject().getAsJsonPrimitive("prescriptionId")?.asString
                        ?: return
                chatStateViewModel.notifyPrescriptionNO(
                    owner.inquiryId.toString(),
                    prescriptionId
                )
            }

            EventConstant.CONSULTATION_CHANGE -> {
                val medicalHistory = event.data.toJsonObject()
                // Both serverId and prescriptionId must be present; a missing field throws while
                // reading it.
                val serverId = medicalHistory.getAsJsonPrimitive("serverId").asString
                val medicationId = medicalHistory.getAsJsonPrimitive("prescriptionId").asString
                consultDescribeViewModel.changeConsultation(medicationId, serverId)
            }

            else -> Unit
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        DelegateDispatch.onStateChanged(this, source, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DelegateDispatch.onActivityResult(this, requestCode, resultCode, data)

    }

    open fun initObserver() {
        // Once the inquiry record arrives, this builds the ChatInfo that opens the room. In
        // local-room mode the ids and names come from fragment arguments; otherwise they come from
        // the record.
        consultDescribeViewModel.inquiryRecordRequest.observe(owner) {
            onSuccess { result ->
                owner.inquiryRecord = result
                if (!consultDescribeViewModel.isLocalRoomMode()) {
                    owner.inquiryId = owner.inquiryRecord.id
                    if (owner.inquiryRecord.patientInfo!=null){
                        owner.patientInfo = owner.inquiryRecord.patientInfo
                    }
                }
                logPostInfo("医生进入聊天室:" + owner.inquiryId)
                consultDescribeViewModel.setInquiryRecord(owner.inquiryRecord)
                // Fields that are missing default to an empty name or 0 ids, so setChatInfo always
                // receives non-null numbers.
                val chatInfo = ChatInfo()
                val isLocalInquiry = consultDescribeViewModel.isLocalRoomMode()
                if (isLocalInquiry) {
                    val bundle = owner.arguments
                    chatInfo.chatName = bundle?.getString("patientName") ?: ""
                    chatInfo.inquiryId = bundle?.getLong("inquiryId", 0L) ?: 0L
                    chatInfo.patientAccountId = bundle?.getString("patientUserId")?.toLongOrNull() ?: 0L
                } else {
                    val patientInfo = owner.inquiryRecord.patientInfo
                    chatInfo.chatName = patientInfo?.patientName
                    chatInfo.inquiryId = owner.inquiryRecord.id
                    chatInfo.patientAccountId = patientInfo?.patientUserId ?: 0L
                }
                // Only the first medical order's id is used; local mode and an empty order list
                // both give 0.
                chatInfo.medicalOrderId = if (isLocalInquiry || owner.inquiryRecord.mos.isNullOrEmpty())
                    0L
                else
                    owner.inquiryRecord.mos?.get(0)?.medicalOrderId ?: 0L
                val roomInfo = owner.inquiryRecord.roomInfo
                if (roomInfo != null) {
                    chatInfo.roomId = roomInfo.roomId
                    owner.roomId = roomInfo.roomId
                    // Room type "1" is a group chat (type 2) addressed by the first channel's
                    // value. Any other type with members is a one-to-one chat (type 1).
                    if ("1" == roomInfo.roomType) {
                        //群聊
                        chatInfo.type = 2
                        chatInfo.id = roomInfo.channelList?.get(0)?.channelValue
                        logPostInfo("医生进入聊天室:开始群聊")
                    } else {
                        val memberList = roomInfo.memberList
                        if (!memberList.isNullOrEmpty()) {
                            chatInfo.type = 1
                            //给chatInfo赋值用户ID
                            for (member in memberList) {
                                // The doctor's id is compared as a string with outerUserId; if
                                // several members differ from the doctor, the last one's imUserId
                                // wins.
                                if (member.outerUserId != UserManager.getInstance()
                                        .getDoctorInfo().doctorId.toString() + ""
                                ) {
                                    chatInfo.id = member.imUserId
                                }
                            }
                            logPostInfo("医生进入聊天室:开始单聊")
                        }
                    }
                }
                owner.setChatInfo(chatInfo)
                // A failure while building the view is reported with a toast, a crash report and a
                // log entry, without being rethrown.
                try {
                    owner.initView()
                    if (!consultDescribeViewModel.isLocalRoomMode()) {
                        (owner.activity as V2ChatActivity?)?.onInquiryLoaded(owner.inquiryRecord)
                    }
                } catch (e: Exception) {
                    ToastUtils.showToast(owner.context, "聊天初始化异常！")
                    CrashReport.postCatchedException(Throwable("V2ChatFragment", e))
                    XLogHelper.error("V2ChatFragment:initView", e.message ?: "")
                }
            }
            onException {
                ToastUtils.showToast(owner.requireContext(), it.message)
            }
        }
        // When adding the record succeeds, the count is refreshed and a copy of the record with
        // status 6 is posted. Then either the screen closes, or signing starts if the record holds
        // data of type 1 or 2.
        consultDescribeViewModel.getAddRecordRequest().observe(owner, true) {
            onSuccess {
                this@BaseV2FragmentDelegate.shareInquiryViewModel.queryInquiryCount()
                EventPoster.postCodeWithData(EventConstant.INQUIRY_LOCAL_FINISHED, owner.inquiryRecord.copy(status = 6))
                owner.lifecycleScope.launchUI {
                    val list = owner.inquiryRecord.data
                    // Entries of type 1 or 2 are added by onSendChatMessage below when a
                    // prescription or medication suggestion is sent, and their presence is what
                    // switches this to the signing path.
                    val type = list?.firstOrNull { it2: Data -> it2.dataType?.let { it == 2 || it == 1 } == true }
                    if (type == null) {
                        ToastUtils.showToast(owner.requireContext(), "问诊结束")
                        (owner.getActivity() as? V2ChatActivity)?.finish()
                        return@launchUI
                    } else {
                        // active stays true while signing runs and is cleared on both outcomes
                        // while the activity still exists.
                        this@BaseV2FragmentDelegate.shareChatViewModel.active = true
                        (owner.activity as V2ChatActivity).showLoading("签名中...")
                        DalsaVexHelper.signInquiry(
                            owner,
                            owner.inquiryRecord
                        ) { result: Boolean ->
                            val prescriptionId =
                                owner.inquiryRecord.extra?.recordId?.toLongOrNull()
                                    ?: 0L
                            // If the activity is already gone when signing returns, nothing
                            // further happens.
                            val activity = owner.getActivity() as? V2ChatActivity
                            if (activity != null) {
                                if (result) {
                                    activity.hideLoading()
                                    activity.showSignDialog(
                                        prescriptionId
                                    ) { resultOk: Boolean ->
                                        this@BaseV2FragmentDelegate.shareChatViewModel.statusCallback
                                            ?.invoke(owner.inquiryId, resultOk)
                                        this@BaseV2FragmentDelegate.shareChatViewModel.active = false
                                        ToastUtils.showToast(
                                            owner.requireContext(),
                                            "签名结束"
                                        )
                                        activity.finish()
                                    }
                                } else {
                                    this@BaseV2FragmentDelegate.shareChatViewModel.active = false
                                    activity.hideLoading()
                                }
                            }
                        }
                    }

                }
            }
            onException {
                ToastUtils.showToast(owner.getContext(), it.message)
            }
        }
        // Sends the message without the second flag. A bundle with sourceType 1 or 2 also appends
        // a Data entry holding sourceMsg, so the finish flow later takes the signing path.
        this.shareChatViewModel.onSendChatMessage = { message, bundle ->
            owner.getChatLayout().sendMessage(message, false)
            if (bundle != null) {
                val sourceType: Int = bundle.getInt("sourceType")
                if (sourceType == 1 || sourceType == 2) {
                    val list: MutableList<Data> =
                        owner.inquiryRecord.data?.toMutableList() ?: mutableListOf()
                    val sourceMsg = bundle.getString("sourceMsg") ?: ""
                    val data = Data(null, sourceMsg, bundle.getInt("sourceType"), 1)
                    list.add(data)
                    owner.inquiryRecord.data = list
                    logPostInfo(
                        "医生进入聊天室:" + (if (bundle.getInt("sourceType") == 2) "开方" else "用药建议单") + "开方成功：id " + owner.inquiryId + "  "
                    )
                }
            }
        }
        // Dictionary results become the choices in a refusal-reason dialog; the chosen reason is
        // sent as the rejection for the current inquiry.
        consultDescribeViewModel.getDictionaryRequest().observe(owner, true) {
            onSuccess { result ->
                val activity = owner.requireActivity() as AppCompatActivity
                val dialog = RefuseReasonDialog(activity, result, 1)
                dialog.setContentView(R.layout.reject_inquiry_dialog_layout)
                dialog.resultLiveData.observe(owner) {
                    dialog.dismiss()
                    if (owner.inquiryRecord != null) {
                        // Video inquiries post code ON_VIDEO_FINISH before the refusal is sent.
                        if (owner.inquiryRecord.isVideoInquiry()) {
                            EventPoster.postCode(EventConstant.ON_VIDEO_FINISH)
                        }
                    }
                    consultDescribeViewModel.rejectInquiryDetail(owner.inquiryId.toString() + "", it)
                    logPostInfo("医生进入聊天室:拒绝开方$it")
                }
                dialog.show()
            }
            onException {
                ToastUtils.showToast(owner.activity, it.message)
            }
        }

        // Each successful query shows the list and fills it with the ViewModel's filtered phrases,
        // replacing the previous items.
        chatStateViewModel.quickExpressionLD.observe(owner) {
            onSuccess {
                baseViewHolder.getView<View>(R.id.rvQuickExpression).visibility = View.VISIBLE
                quickAdapter.setNewInstance(chatStateViewModel.filterQuickExpressions().toMutableList())
            }
        }
    }

    override fun sendMessage(messageInfo: MessageInfo) {
        // The 100 ms delay runs on the fragment's lifecycle scope, so the send is dropped if that
        // scope ends first.
        owner.lifecycleScope.launchUI {
            delay(100)
            owner.getChatLayout().sendMessage(messageInfo, false)
        }
    }

    /**
     * Sends one analytics event as alternating key and value arguments: the page name built from
     * the doctor's name, the "source" argument (empty if absent) and the given button name.
     */
    fun reportButtonClick(buttonName: String) {
        val doctorName = UserManager.getInstance().getDoctorInfo().realName
        val source = owner.arguments?.getString("source") ?: ""

        AnalyticsTracker.getInstance().trackEvent("RoomButtonClick_HY_Doc",
            "page_name",
            "${doctorName}医生工作室",
            "source",
            source,
            "button_name",
            buttonName)

    }
}
