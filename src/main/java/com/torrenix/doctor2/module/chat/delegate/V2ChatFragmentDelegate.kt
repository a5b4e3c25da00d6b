/*
 * Runs the doctor-side inquiry chat screen: it wires the utility bar (prescription, rehabilitation
 * guide, quick phrases), reacts to RTC and patient-info results from chatStateViewModel, and
 * routes IM card taps. Opening a prescription or guide first goes through checkStoreIdExist, which
 * loads channel settings, and then through checkSmartInquiry, which resolves isStarted. Only after
 * both steps does it open the target activity. The fields storeName, channelName,
 * isPrescriptionEditable and isStarted are written by these checks and read when the activity
 * opens, so that order matters. fetchInquiry answers from the InquiryFormManager cache or,
 * otherwise, through the patientInfoLD observer.
 */
package com.torrenix.doctor2.module.chat.delegate

import android.os.Bundle
import android.view.View
import cn.com.chinatelecom.account.api.CtAccountJsBridge
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor.module.chat.bean.NotifyMessageBean
import com.torrenix.doctor.module.main.bean.DoctorServiceId
import com.torrenix.doctor.module.main.bean.InquiryQueueResult
import com.torrenix.doctor.module.prescription.DiagnosisActivity
import com.torrenix.doctor.module.prescription.DiagnosisOfferActivity
import com.torrenix.doctor.module.prescription.bean.PrescriptionOrderResult
import com.torrenix.doctor.module.video.VideoMSGController
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType
import com.torrenix.doctor2.utils.ext.checkCertDownload
import com.torrenix.doctor2.utils.ext.logPostInfo
import com.torrenix.doctor2.utils.setDebounceItemClick
import com.torrenix.doctor2.module.work.ui.conversation.model.Tags
import com.torrenix.employ.helper.delegate.base.BaseV2FragmentDelegate
import com.torrenix.library.utils.KvStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import io.agora.base.PreferenceManager
import io.dcloud.feature.barcode2.BarcodeProxy
import json.JsonUtils
import app.chat.push.ImPushManager
import app.tracking.DateUtils
import app.common.ToastUtils

/**
 * desc:问诊聊天室-Chat Fragment delegate
 */
class V2ChatFragmentDelegate(v2ChatFragment: V2ChatFragment) :
    BaseV2FragmentDelegate(v2ChatFragment) {

    /**
     * Typed handle to the owning V2ChatFragment; every inquiry, room and patient value below is
     * read from it.
     */
    val fragment2: V2ChatFragment = v2ChatFragment
    /**
     * Holds the action to run once checkStoreIdExist finishes its remote check; each new check
     * overwrites it, so only the latest request runs.
     */
    var pendingAction: (() -> Unit)? = null // 校验完成后需要执行的操作
        private set
    /**
     * Starts false and is recomputed on every store check from the channel item
     * prescriptionEditDrugInfoEnable.
     */
    var isPrescriptionEditable: Boolean = false
    /**
     * Set either from the inquiry's storeName when a storeId exists or from the channel's relation
     * name, just before pendingAction runs.
     */
    var storeName: String? = "" //处方显示的药店名
    /**
     * Channel name from the last successful channel query, passed through to DiagnosisActivity.
     */
    var channelName: String? = ""   //渠道名

    /**
     * Registers two observers: one starts RTC for a live video call, the other builds the inquiry
     * form that fetchInquiry's callback receives.
     */
    override fun initObserver() {
        super.initObserver()
        // Passes false to observe; the handler acts only when rtcTerminated is exactly false, so a
        // null value is skipped too.
        chatStateViewModel.rtcInfoLD.observe(fragment2, false) {
            onSuccess { res ->
                if (res.rtcTerminated == false) {
                    // A missing or unparsable begin time becomes 0.
                    val timeout = res.beginTimeMillis?.toLongOrNull() ?: 0L
                    // With a begin time of 1000 and a current time of 5000 this stores 4000; a 0
                    // begin time stores 0 rather than the full current time.
                    shareChatViewModel.lastRecordId =
                        if (timeout == 0L) 0 else DateUtils.currentTimeMillis() - timeout


                    // A missing or non-numeric recordId becomes -1 before the lookup.
                    fetchInquiry(fragment2.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1) {
                        // The notify message is attached to the patient info before it reaches
                        // VideoMSGController, so the call screen gets the room and auth data.
                        val patientInfoBean = it.locPatientInfoBean
                        patientInfoBean.notifyMessageVO = NotifyMessageBean().apply {
                            // Each id that cannot be parsed as a number falls back to 0, and each
                            // string falls back to empty.
                            this.sdkAppId = res.rtcAuth?.sdkAppId?.toIntOrNull() ?: 0
                            this.roomId = fragment2.inquiryRecord?.roomInfo?.getRTCRoomId()?.toIntOrNull() ?: 0
                            this.strRoomId = fragment2.inquiryRecord?.roomInfo?.getRTCRoomId() ?: ""
                            this.authMap = res.rtcAuth?.userAuthMap
                            this.strToUser = res.rtcAuth?.toUser ?: ""
                            this.toUser = res.rtcAuth?.toUser?.toLongOrNull() ?: 0L
                            this.fromUser = res.rtcAuth?.fromUser?.toLongOrNull() ?: 0L
                        }
                        // Reports the incoming call before rtcBegin is requested.
                        VideoMSGController.getInstance().onNewComingCall(it.locPatientInfoBean)

                        // Uses the first channel's value as the RTC room id, or an empty string if
                        // there are no channels.
                        chatStateViewModel.rtcBegin(
                            inquiryId = "${fragment2.inquiryId}",
                            patientUserId = "${fragment2.patientAccountId}",
                            rtcRoomId = fragment2.inquiryRecord?.roomInfo?.channelList?.firstOrNull()?.channelValue
                                ?: "",
                            patientId = fragment2.inquiryRecord?.patientInfo?.patientId?.toString()
                                ?: "",
                            roomId = fragment2.inquiryRecord?.roomInfo?.roomId ?: ""
                        )
                    }
                }
            }
        }

        // Completes the remote path of fetchInquiry: it builds a form from the result and invokes
        // whatever inquiryCallback was stored last.
        chatStateViewModel.patientInfoLD.observe(fragment2) {
            onSuccess { res ->
                val chatItem = InquiryQueueResult.ChatWaitingListBean()
                // The chat item copies ids from the current inquiry record; each number that
                // cannot be parsed becomes 0 and each string becomes empty.
                chatItem.recordId = res.recordId
                chatItem.doctorId = UserManager.getInstance().doctorInfo.doctorId
                chatItem.patientId = fragment2.inquiryRecord?.patientInfo?.patientId ?: 0L
                chatItem.inquiryId = "${fragment2.inquiryId}"
                // The document id comes from the first data entry whose dataType is 2; if none
                // exists it is 0.
                chatItem.documentId =
                    fragment2.inquiryRecord?.data?.firstOrNull { it.dataType == 2 }?.dataDocId?.toLongOrNull()
                        ?: 0L
                chatItem.businessId = fragment2.inquiryRecord.extra?.businessId?.toLongOrNull() ?: 0L
                chatItem.storeId = fragment2.inquiryRecord.extra?.storeId?.toLongOrNull() ?: 0L
                chatItem.storeName = fragment2.inquiryRecord.extra?.storeName ?: ""
                chatItem.prescriptionNo = fragment2.inquiryRecord.extra?.prescriptionNo ?: ""

                // The form is created from the chat item and the result, and it links back to
                // both, so that later code can reach the chat item through it.
                val inquiryForm = InquiryFormManager.getInstance().create(chatItem, res)
                res.chatItem = chatItem
                inquiryForm.locPatientInfoBean = res
                inquiryForm.recordId = res.recordId
                inquiryForm.source = fragment2.inquiryRecord.source ?: ""
                inquiryForm.inquiryBizType = fragment2.inquiryRecord.extra?.inquiryBizType ?: ""
                inquiryForm.tcmEffGray = fragment2.inquiryRecord.extra?.tcmEffGray ?: false
                // Does nothing if no fetchInquiry call has set a callback yet; because the
                // callback is never cleared, each later success invokes it again.
                inquiryCallback?.invoke(inquiryForm)
            }
            // Failures only show a toast; the stored callback is not invoked.
            onException {
                ToastUtils.showToast(fragment2.requireContext(), "失败" + it.message)
            }
        }
    }

    override fun initView() {
        super.initView()
        // The same adapter is used for the click lookup and for the item list set below, so clicks
        // resolve against whatever list is current.
        val tag = doctorUtilsBarAdapter
        // Passes 400 to setDebounceItemClick as the interval.
        tag.setDebounceItemClick(400, object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Items are matched by their display text; a non-String item ends the handler.
                when (tag.getItem(position) as? String ?: return) {
                    "开康复指导单" -> {
                        reportButtonClick("开康复指导单-自医")
                        // The guide form opens only after the store/channel check and the
                        // smart-inquiry check both pass.
                        checkStoreIdExist {
                            checkSmartInquiry {
                                DiagnosisOfferActivity.open(
                                    fragment2.inquiryId.toString(),
                                    fragment2.inquiryRecord.extra?.storeName ?: "",
                                    fragment2.inquiryRecord.extra?.recordId ?: "",
                                    isStarted
                                )
                            }
                        }
                    }
                    "开具处方" -> {

                        // A null tags list is treated as empty.
                        val rx = fragment2.inquiryRecord.tags.orEmpty()
                        // Becomes true for a manual consultation tag with value "1", or for an
                        // INTELLIGENT_QUESTION tag whose parsed type is 2.
                        var hasPrescription = false
                        rx.forEach {
                            val (_, tagKey, tagValue) = it
                            if (tagKey == "manual_consultation" && tagValue == "1") {
                                hasPrescription = true
                            }
                            if (tagKey == "INTELLIGENT_QUESTION") {
                                // Gson returns null for an empty string, so a null or empty tag
                                // value skips that tag instead of failing.
                                val (_, type) =
                                    Gson().fromJson(tagValue ?: "", Tags.TagValue::class.java) ?: return@forEach
                                if (type == 2) {
                                    hasPrescription = true
                                }
                            }
                        }
                        // A flagged inquiry needs its record id in the sent list, otherwise a
                        // warning dialog appears; an unflagged inquiry opens the prescription
                        // directly.
                        if (hasPrescription) {
                            val inquiryRecord = fragment2.inquiryRecord
                            // A null record id turns into the string "null" here, which is then
                            // looked up like any other id.
                            if (isInquirySent(inquiryRecord?.id.toString())) {
                                reportButtonClick("开具处方")
                                logPostInfo("医生进入聊天室:点击开方")
                                openDrugPrescription(false)
                            } else {
                                // The warning text differs for smart inquiries and other
                                // inquiries; both dialogs only close themselves.
                                if (fragment2.inquiryRecord.isSmartInquiry) {
                                    SweetAlertDialog.Builder(fragment2.context)
                                        .setTitle("温馨提示")
                                        .setMessage("该患者存在异常情况，请向患者确认病情后再提交处方。")
                                        .setPositiveButton(
                                            "确定"
                                        ) { dialog, which, text ->
                                            dialog.dismiss()
                                        }.show()
                                } else {
                                    SweetAlertDialog.Builder(fragment2.context)
                                        .setTitle("温馨提示")
                                        .setMessage("该问诊没有对话，请向患者确认病情后再提交开方。")
                                        .setPositiveButton(
                                            "确定"
                                        ) { dialog, which, text ->
                                            dialog.dismiss()
                                        }.show()
                                }
                            }
                        } else {
                            reportButtonClick("开具处方")
                            logPostInfo("医生进入聊天室:点击开方")
                            openDrugPrescription(false)
                        }
                    }
                    "快捷语" -> {
                        // The handle returned by openUniApp is stored in torriLio.
                        torriLio = UniSdkHelper.openUniApp(
                            fragment2.requireContext(),
                            "pages/quickLanguage/index"
                        )
                        reportButtonClick("快捷语")
                    }
                }
            }
        })
        // This is the initial bar; updateInputVisibility can later replace it with a list that
        // lacks "开具处方".
        tag.setNewInstance(
            mutableListOf(
                "开具处方",
                "开康复指导单",
                "快捷语"
            )
        )
        // RTC info is requested only for a video inquiry that is still in progress; the rtcInfoLD
        // observer above reacts to the result.
        if (fragment2.inquiryRecord?.isVideoInquiry() == true && fragment2.inquiryRecord.isInquirying()) {
            chatStateViewModel.getRtcInfo(
                inquiryId = "${fragment2.inquiryId}",
                patientUserId = "${fragment2.patientAccountId}",
                rtcRoomId = fragment2.inquiryRecord?.roomInfo?.channelList?.firstOrNull()?.channelValue
                    ?: "",
                roomId = fragment2.inquiryRecord?.roomInfo?.roomId ?: ""
            )
        }
        // When the fragment was opened to prescribe, the prescription flow starts 500 ms later on
        // CtAccountJsBridge's handler.
        if (fragment2.isToPrescrip) {
            CtAccountJsBridge.mHandler.postDelayed({
                postOpenDrugPrescription(this, fragment2)
            }, 500)
        }
        // Lets the shared view model reopen the prescription flow and request the current inquiry
        // form through this delegate.
        ShareChatViewModel.of2(fragment2).apply {
            onFinishCallback = {
                openDrugPrescription(false)
            }
            inquiryCallback = { callback ->
                fetchInquiry(fragment2.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1, callback)
            }
        }
    }

    /**
     * The callback from the most recent fetchInquiry call; the patientInfoLD observer invokes it.
     */
    var inquiryCallback: ((DoctorInquiryModel) -> Unit)? = null
        private set

    /**
     * Stores the callback first. A cached form is returned synchronously; otherwise the callback
     * fires later from the patientInfoLD observer.
     */
    fun fetchInquiry(
        recordId: Long,
        callback: (DoctorInquiryModel) -> Unit
    ) {
        inquiryCallback = callback
        // With a recordId of -1, for an inquiry lacking a numeric record id, the lookup uses -1 as
        // the key.
        val locInquiry = InquiryFormManager.getInstance().get(recordId)
        if (locInquiry != null) {
            inquiryCallback?.invoke(locInquiry)
        } else {
            // The remote query sends a fixed scheduleId of 0 and source "2"; a null patientId is
            // sent as the string "null".
            chatStateViewModel.queryDrugPrescription(
                scheduleId = 0,
                recordId = recordId,
                doctorId = UserManager.getInstance().doctorInfo.doctorId.toString(),
                patientId = fragment2.inquiryRecord.patientInfo?.patientId.toString(),
                inquiryId = "${fragment2.inquiryId}",
                source = "2",
                userId = "${fragment2.patientAccountId}"
            )
        }
    }

    /**
     * Opens the prescription in to-prescribe mode and then marks the fragment's extraFlag.
     */
    private fun postOpenDrugPrescription(
        delegate: V2ChatFragmentDelegate,
        fragment: V2ChatFragment
    ) {
        delegate.openDrugPrescription(true)
        fragment.extraFlag = true
    }

    /**
     * Clears the two drug keys that checkStoreIdExist writes when the inquiry has no storeId.
     */
    override fun onDestroy() {
        super.onDestroy()
        KvStore.obtain(BarcodeProxy.context).remove2("relation_channel_for_drug")
        KvStore.obtain(BarcodeProxy.context).remove2("out_of_stock_enable_for_drug")
    }

    /**
     * After the base handling, each non-null sent message is also handed to the push dispatcher
     * with type 3.
     */
    override fun handleSendMessage(msgInfo: MessageInfo?, sync: Boolean) {
        super.handleSendMessage(msgInfo, sync)

        if (msgInfo != null) {
            ImPushManager.advancedMessageDispatcher?.dispatchMessage(listOf(msgInfo), 3)
        }
    }

    /**
     * Only ON_VIDEO_FINISH is handled, by asking the view model to end the RTC session; other
     * event codes do nothing here.
     */
    override fun onEvent(event: Event<Any>) {
        if (event.code == EventConstant.ON_VIDEO_FINISH) {
            chatStateViewModel.rtcTerminate(
                inquiryId = "${fragment2.inquiryId}",
                patientUserId = "${fragment2.patientAccountId}",
                patientId = fragment2.inquiryRecord?.patientInfo?.patientId?.toString() ?: "",
                roomId = fragment2.roomId
            )
        }
    }

    /**
     * Each card type either navigates with the card's bundle or, for draft prescription cards of
     * the live record, first enriches the bundle.
     */
    override fun onIMCardClickEvent(type: IMCardType, apply: Bundle) {
        when (type) {
            IMCardType.DRAFT_PRESCRIPTION_CARD -> {
                // Bundle.getLong returns 0 when the key is absent, which then does not match a
                // real record id.
                val recordId: Long = apply.getLong("recordId")
                // Only a draft card of the current record during an active inquiry gets the chat
                // item and flags; any other card opens the detail with its bundle unchanged.
                if (recordId == (fragment2.inquiryRecord?.extra?.recordId?.toLongOrNull()
                        ?: -1) && fragment2.inquiryRecord.isInquirying()
                ) {
                    fetchInquiry(recordId) {
                        //处理开方逻辑
                        val runningModel = InquiryFormManager.getInstance().get(recordId)
                        // Reads the form again from the manager instead of using the callback
                        // argument.
                        apply.putSerializable(
                            InquiryQueueResult.ChatWaitingListBean.TAG,
                            runningModel.locChatItem
                        )
                        apply.putBoolean("isRecord", false)
                        apply.putBoolean("prescriptionGenerate", false)
                        Router.getInstance().navigate("/inquiry/prescriptionDetail", apply)
                    }
                } else {
                    Router.getInstance().navigate("/inquiry/prescriptionDetail", apply)
                }
            }
            IMCardType.PATIENT_DESCRIPTION -> {
                reportButtonClick("患者信息卡片")
                val inquiryId = apply.getString("inquiryId")
                val roomId = apply.getString("roomId")
                Router.getInstance().buildPostcard("/work/consultationDescribe")
                    .withString("inquiryId", inquiryId)
                    .withString("roomId", roomId)
                    .navigation()
            }
            IMCardType.PRESCRIPTIONS -> {
                val prescriptionOrder = PrescriptionOrderResult()
                val recordId: Long = apply.getLong("recordId")
                // The Long record id is narrowed to Int, so values outside the Int range wrap.
                prescriptionOrder.recordId = recordId.toInt()
                prescriptionOrder.patientId =
                    apply.getString("patientId")?.toLongOrNull() ?: 0L
                prescriptionOrder.userId =
                    UserManager.getInstance().userInfo.userId.toLongOrNull() ?: 0L
                // Without an inquiryId in the bundle, the order keeps its own default inquiryId,
                // converted to a string.
                prescriptionOrder.inquiryId =
                    apply.getString("inquiryId") ?: prescriptionOrder.inquiryId.toString()
                prescriptionOrder.doctorServiceId = DoctorServiceId.IM
                val bundle = Bundle().apply {
                    // The order is sent as JSON under recordItem instead of as separate extras.
                    putString("recordItem", JsonUtils.toJson(prescriptionOrder))
                }
                Router.getInstance().navigate("/inquiry/prescriptionDTO", bundle)
            }
            IMCardType.SWITCH_INQUIRY_CARD -> {
                Router.getInstance().navigate("/inquiry/chatActivity", apply)
            }
            // Marks isStarted for the current live record, so checkSmartInquiry then skips its tag
            // scan.
            IMCardType.DRAFT_PRESCRIPTION_CARD_EVENT -> {
                val recordId: Long = apply.getLong("recordId")
                if (recordId == (fragment2.inquiryRecord?.extra?.recordId?.toLongOrNull()
                        ?: -1) && fragment2.inquiryRecord.isInquirying()
                ) {
                    isStarted = true
                }
            }
            else -> {}
        }

    }

    /**
     * After the base logic, a text length of 6 or more (for example 6 characters) replaces the bar
     * with a list that has no prescription item; shorter text leaves the bar as it is.
     */
    override fun updateInputVisibility(textLength: Int) {
        super.updateInputVisibility(textLength)
        if (textLength >= 6) {
            doctorUtilsBarAdapter.setNewInstance(
                mutableListOf(
                    "开康复指导单",
                    "快捷语"
                )
            )
        }
    }

    /**
     * Stores the action, queries the channel for this inquiry, turns its items into a map, fetches
     * the inquiry form to attach that map, and runs the action only if a store or dispatch channel
     * is available.
     */
    private fun checkStoreIdExist(action: () -> Unit) {
        pendingAction = action
        chatStateViewModel.queryChannelInfoByHisRecordId(fragment2.inquiryId).observeSingle(fragment2) {
            onSuccess { bean ->
                channelName = bean?.name
                val channel = HashMap<String, String>()
                val itemList = bean?.itemList
                if (itemList != null) {
                    for (item in itemList) {
                        // Items without a key are skipped, and null values are stored as empty
                        // strings; a later duplicate key overwrites an earlier one.
                        if (item.key == null) {
                            continue
                        }
                        channel[item.key!!] = item.value ?: ""
                    }
                }

                // Passed to DiagnosisActivity as disablePresciptionEdit: editing is disabled unless
                // the channel value is exactly 1. A missing or non-numeric value becomes -1.
                isPrescriptionEditable = (channel["prescriptionEditDrugInfoEnable"]?.toIntOrNull() ?: -1) != 1

                // The action runs inside fetchInquiry's callback, so a cached form runs it at once
                // and an uncached one waits for patientInfoLD.
                val inquiryRecord = fragment2.inquiryRecord
                fetchInquiry(inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1) {
                    it.channelInfo = channel
                    // A non-empty storeId is enough to proceed; otherwise the channel's relation
                    // settings are saved and the push dispatch flag decides.
                    if (fragment2.inquiryRecord.extra?.storeId?.isNullOrEmpty() == false) {
                        storeName = fragment2.inquiryRecord.extra?.storeName
                        pendingAction?.invoke()
                    } else {
                        val channelValue = bean?.performancePushDispatchCenterEnable
                        KvStore.obtain(fragment2.context)
                            .putString("relation_channel_for_drug", bean?.performanceRelationChannel ?: "")
                        KvStore.obtain(fragment2.context)
                            .putString("out_of_stock_enable_for_drug", bean?.prescriptionOutOfStockEnable ?: "0")
                        // Only the exact string "1" allows prescribing without a store; any other
                        // value shows a toast and leaves pendingAction unrun.
                        if (channelValue == "1") {
                            storeName = bean?.performanceRelationChannelName ?: ""
                            pendingAction?.invoke()
                        } else {
                            ToastUtils.showToast(
                                fragment2.context,
                                "您未开通推送派单中心，无法开具处方"
                            )
                        }
                    }
                }
            }
            // A failed channel query shows the error message and does not run the pending action.
            onException { e ->
                ToastUtils.showToast(fragment2.context, e.message)
            }
        }
    }

    /**
     * Sets isStarted from the inquiry tags unless it is already true, then runs the action after
     * checkCertDownload.
     */
    private fun checkSmartInquiry(action: () -> Unit) {
        logPostInfo("校验智能问诊->草稿处方")
        if (!isStarted) {
            // Looks for an INTELLIGENT_INQUIRY tag whose JSON type is 2; null tags, a different
            // key, or a missing type count as absent.
            val tagExists = fragment2.inquiryRecord.tags?.firstOrNull {
                if (it.tagKey == "INTELLIGENT_INQUIRY") {
                    val json = JsonUtils.fromJson(
                        it.tagValue,
                        JsonObject::class.java
                    )
                    json?.getAsJsonPrimitive("type")?.asInt == 2
                } else {
                    false
                }
            }
            // Once true, isStarted is kept on later calls because the scan runs only while it is
            // false.
            isStarted = tagExists != null
            logPostInfo("草稿处方有无 ${isStarted}")
        }

        // The record id falls back to -1 when it is missing or not numeric.
        fragment2.checkCertDownload(fragment2.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1) {
            action.invoke()
        }
    }

    /**
     * Runs the store check, then the smart-inquiry check, so that storeName, channelName,
     * isPrescriptionEditable and isStarted are set before DiagnosisActivity reads them.
     */
    fun openDrugPrescription(isToPrescrip: Boolean) {
        checkStoreIdExist {
            checkSmartInquiry {
                DiagnosisActivity.open(
                            fragment2.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: 0L,
                            fragment2.inquiryRecord?.extra?.orderNo ?: "",
                            false,
                            "${fragment2.inquiryId}",
                            isStarted,
                            storeName,
                            channelName,
                            isPrescriptionEditable,
                            isToPrescrip,
                            fragment2.inquiryRecord?.extra?.priceType,
                            fragment2.inquiryRecord?.extra?.tcmEffGray
                        )
                // Logs the inquiry id and parsed record id after the activity is asked to open.
                logPostInfo("医生进入聊天室:获取开方所需信息：id ${fragment2.inquiryId}   recordId:${fragment2.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: 0L}")
            }
        }
    }

    /**
     * Checks whether the given id is among the ids stored under sendInquirys in PreferenceManager.
     */
    fun isInquirySent(inquiryId: String): Boolean {
        val sendInquirys = PreferenceManager.getStringArray("sendInquirys")
        return sendInquirys.contains(inquiryId)
    }
}
